/*
 * Stores and reads MainModels records, each holding a list of SubModels items, in the local Realm
 * database. Creating the helper initializes Realm and sets the default configuration; every method
 * below then opens that default instance and closes it through use. Reads copy results out with
 * copyFromRealm so the returned lists stay readable after the database closes, and read errors are
 * only logged, giving an empty or partial list. Writes and deletes run inside transactions.
 */
package com.fenmetra.picturedictionary.utils.db

import android.content.Context
import android.util.Log
import com.fenmetra.picturedictionary.utils.MainModels
import com.fenmetra.picturedictionary.utils.SubModels
import io.realm.Realm
import io.realm.RealmConfiguration
import java.util.ArrayList

class RealmHelper(context: Context) {

    companion object {
        private lateinit var instance: RealmHelper

        /**
         * Each call builds a new helper, re-running Realm initialization and configuration, and
         * stores it in instance.
         */
        fun with(context: Context): RealmHelper {
            instance = RealmHelper(context)
            return instance
        }
    }

    private val TAG = "RealmHelper"
    private var realmConfiguration: RealmConfiguration

    init {
        Realm.init(context)

        // When the stored schema no longer matches the model classes, the whole database is
        // deleted rather than migrated, so saved data is lost.
        realmConfiguration = RealmConfiguration.Builder()
            .deleteRealmIfMigrationNeeded()
            .build()

        // This must run before any getDefaultInstance call in the methods below.
        Realm.setDefaultConfiguration(realmConfiguration)
    }

    fun getListData(): ArrayList<MainModels> {
        val data = ArrayList<MainModels>()
        Realm.getDefaultInstance().use { realm ->
            try {
                // The copy is needed because live Realm objects become invalid once use closes the
                // instance.
                data.addAll(realm.copyFromRealm(realm.where(MainModels::class.java).findAll()))
            } catch (e: Exception) {
                Log.i(TAG, e.message)
            }
        }
        return data
    }

    fun getSubData(folder: String): ArrayList<SubModels> {
        val data = ArrayList<SubModels>()
        Realm.getDefaultInstance().use { realm ->
            try {
                // Only the first matching record is used; when none match, models[0] throws, the
                // catch logs it, and an empty list is returned.
                val models = realm.where(MainModels::class.java).equalTo("folder_name", folder).findAll()
                Log.i(TAG, models.size.toString())
                Log.i(TAG, models[0]!!.items.size.toString())
                data.addAll(realm.copyFromRealm(models[0]!!.items))
            } catch (e: Exception) {
                Log.i(TAG, e.message)
            }
        }
        return data
    }

    fun getSubData(): ArrayList<SubModels> {
        val data = ArrayList<SubModels>()
        Realm.getDefaultInstance().use { realm ->
            try {
                val models = realm.where(MainModels::class.java).findAll()
                Log.i(TAG, models.size.toString())
                // Flattens the items of every stored record into one list, in query order.
                models.indices.forEach {
                    data.addAll(realm.copyFromRealm(models[it]!!.items))
                }
            } catch (e: Exception) {
                Log.i(TAG, e.message)
            }
        }
        return data
    }

    /**
     * Records whose primary key already exists are replaced; unlike the reads, errors here are not
     * caught.
     */
    fun saveData(listRealmData: ArrayList<MainModels>) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction { r -> r.copyToRealmOrUpdate(listRealmData) }
        }
    }

    /**
     * Removes all MainModels records in one transaction.
     */
    fun deletData () {
        Realm.getDefaultInstance().use { r -> r.executeTransaction { realm ->
            realm.where(MainModels::class.java).findAll().deleteAllFromRealm()
        } }
    }

}
