/*
 * Stand-in for the NetGames client framework, written from this game's calls: a working client of
 * the server stand-in servidor.Servidor, over TCP on the port that Servidor.porta() reads.
 */
package br.ufsc.inf.leobr.cliente;

import br.ufsc.inf.leobr.cliente.exception.ArquivoMultiplayerException;
import br.ufsc.inf.leobr.cliente.exception.JahConectadoException;
import br.ufsc.inf.leobr.cliente.exception.NaoConectadoException;
import br.ufsc.inf.leobr.cliente.exception.NaoJogandoException;
import br.ufsc.inf.leobr.cliente.exception.NaoPossivelConectarException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import servidor.Servidor;

public class Proxy {

	private static Proxy instancia;

	private final List<OuvidorProxy> ouvintes = new ArrayList<OuvidorProxy>();
	private Socket socket;
	private DataOutputStream saida;
	private volatile boolean jogando;

	public static synchronized Proxy getInstance() {
		if (instancia == null)
			instancia = new Proxy();
		return instancia;
	}

	public void addOuvinte(OuvidorProxy ouvinte) {
		ouvintes.add(ouvinte);
	}

	public synchronized void conectar(String servidor, String nome)
			throws JahConectadoException, NaoPossivelConectarException, ArquivoMultiplayerException {
		if (socket != null)
			throw new JahConectadoException("Já está conectado");
		int porta = Servidor.porta();
		try {
			Socket novo = new Socket(servidor, porta);
			saida = new DataOutputStream(novo.getOutputStream());
			socket = novo;
			Servidor.escrever(saida, Servidor.NOME, nome.getBytes(StandardCharsets.UTF_8));
			DataInputStream entrada = new DataInputStream(novo.getInputStream());
			Thread leitor = new Thread(() -> ler(novo, entrada), "Proxy " + nome);
			leitor.setDaemon(true);
			leitor.start();
		} catch (IOException e) {
			if (socket != null)
				fechar(socket);
			socket = null;
			throw new NaoPossivelConectarException(
					"Não foi possível conectar ao servidor " + servidor + ":" + porta + " (" + e.getMessage() + ")");
		}
	}

	public synchronized void iniciarPartida(Integer numeroJogadores) throws NaoConectadoException {
		if (socket == null)
			throw new NaoConectadoException("Não está conectado ao servidor");
		try {
			Servidor.escrever(saida, Servidor.PARTIDA, numeroJogadores.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new NaoConectadoException("Conexão com o servidor falhou: " + e.getMessage());
		}
	}

	/**
	 * Each move is written by its own ObjectOutputStream, so it arrives with its state as it was
	 * when sent, not as a back reference to an earlier move.
	 */
	public synchronized void enviaJogada(Jogada jogada) throws NaoJogandoException {
		if (socket == null || !jogando)
			throw new NaoJogandoException("Não está em uma partida");
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream objetos = new ObjectOutputStream(bytes)) {
				objetos.writeObject(jogada);
			}
			Servidor.escrever(saida, Servidor.JOGADA, bytes.toByteArray());
		} catch (IOException e) {
			throw new NaoJogandoException("Jogada não enviada: " + e.getMessage());
		}
	}

	public synchronized void desconectar() throws NaoConectadoException {
		if (socket == null)
			throw new NaoConectadoException("Não está conectado ao servidor");
		fechar(socket);
		socket = null;
		jogando = false;
	}

	private void ler(Socket meu, DataInputStream entrada) {
		try {
			while (true) {
				byte tipo = entrada.readByte();
				byte[] dados = new byte[entrada.readInt()];
				entrada.readFully(dados);
				if (tipo == Servidor.PARTIDA) {
					jogando = true;
					Integer posicao = Integer.valueOf(new String(dados, StandardCharsets.UTF_8));
					avisar(ouvinte -> ouvinte.iniciarNovaPartida(posicao));
				} else if (tipo == Servidor.JOGADA) {
					try (ObjectInputStream objetos = new ObjectInputStream(new ByteArrayInputStream(dados))) {
						Jogada jogada = (Jogada) objetos.readObject();
						avisar(ouvinte -> ouvinte.receberJogada(jogada));
					}
				} else if (tipo == Servidor.FIM) {
					jogando = false;
					String motivo = new String(dados, StandardCharsets.UTF_8);
					avisar(ouvinte -> ouvinte.finalizarPartidaComErro(motivo));
				}
			}
		} catch (IOException | ClassNotFoundException e) {
			synchronized (this) {
				// A socket closed by desconectar is no lost connection.
				if (socket != meu)
					return;
				fechar(meu);
				socket = null;
				jogando = false;
			}
			avisar(OuvidorProxy::tratarConexaoPerdida);
		}
	}

	private void avisar(Consumer<OuvidorProxy> aviso) {
		SwingUtilities.invokeLater(() -> {
			for (OuvidorProxy ouvinte : ouvintes)
				aviso.accept(ouvinte);
		});
	}

	private static void fechar(Socket socket) {
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
