/*
 * Stand-in for the NetGames client framework, written from this game's calls.
 */
package br.ufsc.inf.leobr.cliente.exception;

public class NaoJogandoException extends Exception {

	private static final long serialVersionUID = 1L;

	public NaoJogandoException(String mensagem) {
		super(mensagem);
	}
}
