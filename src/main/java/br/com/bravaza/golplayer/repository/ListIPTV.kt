/*
 * Wraps a channel list, whose empty default lets the class be built without arguments.
 */
package br.com.bravaza.golplayer.repository

class ListIPTV(
    var channels: List<Channel> = emptyList(),
)
