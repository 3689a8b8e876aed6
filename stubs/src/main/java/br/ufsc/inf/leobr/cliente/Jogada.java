/*
 * Stand-in for the NetGames client framework, written from this game's calls: the type of every
 * move sent through Proxy. Moves travel serialized, so every Jogada is Serializable.
 */
package br.ufsc.inf.leobr.cliente;

import java.io.Serializable;

public interface Jogada extends Serializable {
}
