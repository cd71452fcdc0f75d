package com.fenmetra.picturedictionary.utils

import io.realm.RealmObject
import java.io.Serializable

/**
 * A word in the three languages with its picture path. Serializable, so a list of them can be put
 * into an Intent extra.
 */
open class SubModels(var id: String? = null,
                     var word_first_lang: String? = null,
                     var word_second_lang: String? = null,
                     var word_third_lang: String? = null,
                     var image: String? = null) : RealmObject(), Serializable
