// Stand-in for Realm (io.realm): the served library needs Android native libraries and a Gradle
// bytecode transform, so it can't run on the JVM. It keeps only the members this app calls and
// really stores: objects are kept by their @PrimaryKey field, in one file of the app's files
// folder, written at the end of each transaction, so a later launch finds them.
package io.realm

import android.content.Context
import io.realm.annotations.PrimaryKey
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

abstract class RealmObject : Serializable

class RealmList<E> : ArrayList<E>()

class RealmConfiguration private constructor(val name: String, val deleteRealmIfMigrationNeeded: Boolean) {
    class Builder {
        private var deleteIfMigrationNeeded = false

        fun deleteRealmIfMigrationNeeded(): Builder {
            deleteIfMigrationNeeded = true
            return this
        }

        fun build() = RealmConfiguration("default.realm", deleteIfMigrationNeeded)
    }
}

class Realm private constructor(private val file: File, configuration: RealmConfiguration) : Closeable {

    fun interface Transaction {
        fun execute(realm: Realm)
    }

    companion object {
        private var filesDir: File? = null
        private var defaultConfiguration: RealmConfiguration? = null

        fun init(context: Context) {
            filesDir = context.filesDir
        }

        fun setDefaultConfiguration(configuration: RealmConfiguration) {
            defaultConfiguration = configuration
        }

        fun getDefaultInstance(): Realm {
            val configuration = defaultConfiguration ?: throw IllegalStateException("Realm.setDefaultConfiguration was not called")
            return Realm(File(filesDir, configuration.name), configuration)
        }
    }

    /** Class name to its objects by primary key, as read from the file when this instance opened. */
    private val tables: HashMap<String, LinkedHashMap<Any?, RealmObject>> = read(configuration)

    @Suppress("UNCHECKED_CAST")
    private fun read(configuration: RealmConfiguration): HashMap<String, LinkedHashMap<Any?, RealmObject>> {
        if (!file.exists()) return HashMap()
        return try {
            ObjectInputStream(FileInputStream(file)).use { it.readObject() as HashMap<String, LinkedHashMap<Any?, RealmObject>> }
        } catch (e: Exception) {
            // The stored classes no longer match the model classes.
            if (!configuration.deleteRealmIfMigrationNeeded) throw e
            file.delete()
            HashMap()
        }
    }

    internal fun table(clazz: Class<*>) = tables.getOrPut(clazz.name) { LinkedHashMap() }

    fun <E : RealmObject> where(clazz: Class<E>) = RealmQuery(this, clazz)

    fun executeTransaction(transaction: Transaction) {
        transaction.execute(this)
        ObjectOutputStream(FileOutputStream(file)).use { it.writeObject(tables) }
    }

    fun <E : RealmObject> copyToRealmOrUpdate(objects: Iterable<E>) {
        for (o in objects) {
            val key = o.javaClass.declaredFields.first { it.isAnnotationPresent(PrimaryKey::class.java) }
            key.isAccessible = true
            table(o.javaClass)[key.get(o)] = o
        }
    }

    /** Each instance reads its own objects from the file, so they are detached already. */
    fun <E : RealmObject> copyFromRealm(objects: Iterable<E>): List<E> = objects.toList()

    override fun close() {}
}

class RealmQuery<E : RealmObject>(private val realm: Realm, private val clazz: Class<E>) {
    private val conditions = ArrayList<Pair<String, String>>()

    fun equalTo(fieldName: String, value: String): RealmQuery<E> {
        conditions.add(fieldName to value)
        return this
    }

    fun findAll(): RealmResults<E> {
        val table = realm.table(clazz)
        val rows = table.values.map { clazz.cast(it) }.filter { row ->
            conditions.all { (name, value) ->
                clazz.getDeclaredField(name).apply { isAccessible = true }.get(row) == value
            }
        }
        return RealmResults(table, rows)
    }
}

class RealmResults<E : RealmObject>(private val table: MutableMap<Any?, RealmObject>, rows: List<E>) : ArrayList<E>(rows) {
    fun deleteAllFromRealm(): Boolean = table.values.removeAll(this)
}
