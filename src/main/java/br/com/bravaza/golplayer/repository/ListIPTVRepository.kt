/*
 * Reads every document in a Firestore collection and merges their channels into one list. Only
 * channels whose category is in the requested list are kept. The result or the failure goes to the
 * caller through one of two callbacks.
 */
package br.com.bravaza.golplayer.repository

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings

class ListIPTVRepository {

    fun getListIPTV(
        categories: List<String>,
        onSuccess: (ListIPTV) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        with(FirebaseFirestore.getInstance()){
            // Persistence lets this read be served from locally cached documents.
            firestoreSettings = FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true)
                .build()
            collection("updated_channelsv2")
            .get()
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // The channels of all documents make one filtered, category-sorted list
                        val listIptv = task.result.flatMap { it.toObject(ListIPTV::class.java).channels }
                        // sortedBy is stable, so channels keep document order within a category:
                        // B1, A1, B2 becomes A1, B1, B2.
                        val filteredList = listIptv.filter { it.categorie in categories }.sortedBy { it.categorie }
                        // Runs once, with an empty list for an empty collection.
                        onSuccess(ListIPTV(channels = filteredList))
                    } else {
                        // A failed task carries its exception here.
                        onError(task.exception!!)
                    }
                }
        }
    }
}
