/*
 * Checks RealmHelper's save, read and delete on Realm. category builds a MainModels whose words
 * use their English text as id and whose picture paths follow images/<folder>/<name>.png. Saving
 * id 1 a second time replaces Animals and its words with Pets, while Fruits stays.
 */
package com.fenmetra.picturedictionary.utils.db

import com.fenmetra.picturedictionary.utils.MainModels
import com.fenmetra.picturedictionary.utils.SubModels
import io.realm.RealmList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RealmHelperTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun category(id: String, name: String, folder: String, vararg words: String): MainModels {
        val items = RealmList<SubModels>()
        words.forEach { items.add(SubModels(it, "kh", "ko", it, "images/$folder/$it.png")) }
        return MainModels(id, "kh", "ko", name, folder, "images/$folder/$folder.png", items)
    }

    @Test
    fun savedCategoriesAreKeyedByIdAndReadByFolder() {
        RealmHelper.with(context).saveData(arrayListOf(category("1", "Animals", "animals", "Cat"), category("2", "Fruits", "fruits", "Apple", "Mango")))
        RealmHelper.with(context).saveData(arrayListOf(category("1", "Pets", "animals", "Dog")))

        // The replaced category keeps its place, first, ahead of Fruits.
        assertEquals(listOf("Pets", "Fruits"), RealmHelper.with(context).getListData().map { it.name_third_lang })
        assertEquals(listOf("Apple", "Mango"), RealmHelper.with(context).getSubData("fruits").map { it.word_third_lang })
        // Without a folder, getSubData lists the words of every category in category order. Cat
        // went with the replaced category, so the result is Dog, Apple, Mango.
        assertEquals(listOf("Dog", "Apple", "Mango"), RealmHelper.with(context).getSubData().map { it.word_third_lang })
        // An unknown folder gives an empty list.
        assertEquals(0, RealmHelper.with(context).getSubData("missing").size)

        RealmHelper.with(context).deletData()
        // deletData leaves no categories.
        assertEquals(0, RealmHelper.with(context).getListData().size)
    }
}
