/*
 * Stand-in for the NetGames client framework, written from this game's calls: the listener that
 * Proxy calls back, always on the Swing event thread and in the order the events arrived.
 */
package br.ufsc.inf.leobr.cliente;

public interface OuvidorProxy {

	void iniciarNovaPartida(Integer posicao);

	void receberJogada(Jogada jogada);

	void finalizarPartidaComErro(String message);

	void receberMensagem(String msg);

	void tratarConexaoPerdida();

	void tratarPartidaNaoIniciada(String message);
}
