package com.fenmetra.picturedictionary.utils

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A category: its name in the three languages, its picture folder and picture, and its words.
 * Stored by id, so saving a category again overwrites it.
 */
open class MainModels(@PrimaryKey var id: String? = null,
                      var name_first_lang: String? = null,
                      var name_second_lang: String? = null,
                      var name_third_lang: String? = null,
                      var folder_name: String? = null,
                      var image: String? = null,
                      var items: RealmList<SubModels> = RealmList()) : RealmObject()
