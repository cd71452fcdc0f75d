// Part of the Realm stand-in (see io/realm/Realm.kt): marks the field that keys a stored object.
package io.realm.annotations

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PrimaryKey
