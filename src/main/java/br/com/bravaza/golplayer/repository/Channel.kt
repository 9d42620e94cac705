/*
 * Holds a channel's name, URL, category and user agent, each defaulting to empty.
 */
package br.com.bravaza.golplayer.repository

class Channel(
    var name: String = "",
    val url: String = "",
    val categorie: String = "",
    val userAgent: String = ""
)
