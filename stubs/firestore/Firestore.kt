/*
 * Stand-in for Firebase Cloud Firestore, which no registry here serves, and for its database
 * server: a collection's documents are read from <collection>.json, an array of objects, in the
 * folder that the system property "firestore.dir" names (stubs/firestore/ by default).
 */
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

class FirebaseFirestore private constructor() {
    var firestoreSettings = FirebaseFirestoreSettings()

    fun collection(collectionPath: String) = CollectionReference(collectionPath)

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance() = instance
    }
}

/** Nothing is cached on this machine, so the settings change nothing. */
class FirebaseFirestoreSettings {
    class Builder {
        fun setPersistenceEnabled(enabled: Boolean) = this

        fun build() = FirebaseFirestoreSettings()
    }
}

class CollectionReference(private val path: String) {
    /** A file that can't be read or parsed fails the task with that exception. */
    fun get(): Task<QuerySnapshot> {
        val source = TaskCompletionSource<QuerySnapshot>()
        try {
            val folder = System.getProperty("firestore.dir", "stubs/firestore")
            val documents = JSONArray(File(folder, "$path.json").readText())
            source.setResult(QuerySnapshot((0 until documents.length()).map {
                QueryDocumentSnapshot(documents.getJSONObject(it))
            }))
        } catch (e: Exception) {
            source.setException(e)
        }
        return source.task
    }
}

class QuerySnapshot(private val documents: List<QueryDocumentSnapshot>) : Iterable<QueryDocumentSnapshot> {
    override fun iterator() = documents.iterator()
}

class QueryDocumentSnapshot(private val data: JSONObject) {
    /**
     * Makes the object with its no-argument constructor and fills each field that a document's
     * field names, lists of objects included. Fields the class lacks are ignored.
     */
    fun <T> toObject(valueType: Class<T>): T = toObject(data, valueType)

    private fun <T> toObject(json: JSONObject, type: Class<T>): T {
        val target = type.getDeclaredConstructor().newInstance()
        for (name in json.keys()) {
            val field = type.declaredFields.firstOrNull { it.name == name } ?: continue
            field.isAccessible = true
            field.set(target, fromJson(json.get(name), field.genericType))
        }
        return target
    }

    private fun fromJson(value: Any, type: Type): Any? = when (value) {
        JSONObject.NULL -> null
        is JSONObject -> toObject(value, type as Class<*>)
        is JSONArray -> {
            val item = (type as ParameterizedType).actualTypeArguments[0]
            val itemType = if (item is WildcardType) item.upperBounds[0] else item
            (0 until value.length()).map { fromJson(value.get(it), itemType) }
        }
        else -> value
    }
}
