/*
 * Stand-in for the NetGames server, written from this game's calls: it listens on loopback only,
 * starts a match once enough connected players have asked for one of that size, and relays each
 * move, as the bytes it came in, to the other players of the match. It knows none of the game's
 * classes.
 *
 * Port: the system property netgames.porta (default 7890), read by this server and by
 * br.ufsc.inf.leobr.cliente.Proxy alike.
 */
package servidor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Servidor {

	/** Message types: each message is a type byte, a length and that many bytes. */
	public static final byte NOME = 'N', PARTIDA = 'P', JOGADA = 'J', FIM = 'F';

	private final List<Jogador> aguardando = new ArrayList<Jogador>();

	public static int porta() {
		return Integer.getInteger("netgames.porta", 7890);
	}

	public static void escrever(DataOutputStream saida, byte tipo, byte[] dados) throws IOException {
		saida.writeByte(tipo);
		saida.writeInt(dados.length);
		saida.write(dados);
		saida.flush();
	}

	public static void main(String[] args) throws IOException {
		try (ServerSocket escuta = new ServerSocket(porta(), 50, InetAddress.getLoopbackAddress())) {
			System.out.println("Servidor ouvindo em " + escuta.getLocalSocketAddress());
			Servidor servidor = new Servidor();
			while (true) {
				Jogador jogador = servidor.new Jogador(escuta.accept());
				new Thread(jogador::atender).start();
			}
		}
	}

	private class Jogador {
		private final Socket socket;
		private final DataOutputStream saida;
		private String nome;
		private int tamanhoPedido;
		private List<Jogador> partida;

		Jogador(Socket socket) throws IOException {
			this.socket = socket;
			this.saida = new DataOutputStream(socket.getOutputStream());
		}

		void atender() {
			try (DataInputStream entrada = new DataInputStream(socket.getInputStream())) {
				while (true) {
					byte tipo = entrada.readByte();
					byte[] dados = new byte[entrada.readInt()];
					entrada.readFully(dados);
					synchronized (Servidor.this) {
						if (tipo == NOME) {
							nome = new String(dados, StandardCharsets.UTF_8);
							System.out.println("Conectado: " + nome);
						} else if (tipo == PARTIDA) {
							pedirPartida(Integer.parseInt(new String(dados, StandardCharsets.UTF_8)));
						} else if (tipo == JOGADA && partida != null) {
							for (Jogador outro : partida)
								if (outro != this)
									outro.enviar(JOGADA, dados);
						}
					}
				}
			} catch (IOException e) {
				synchronized (Servidor.this) {
					System.out.println("Desconectado: " + nome);
					aguardando.remove(this);
					if (partida != null) {
						for (Jogador outro : partida) {
							if (outro != this) {
								outro.partida = null;
								outro.enviar(FIM, (nome + " saiu da partida").getBytes(StandardCharsets.UTF_8));
							}
						}
					}
				}
			}
		}

		/** Players get positions 1 to n in the order they asked. */
		private void pedirPartida(int tamanho) {
			if (partida != null || aguardando.contains(this))
				return;
			tamanhoPedido = tamanho;
			aguardando.add(this);
			List<Jogador> nova = new ArrayList<Jogador>();
			for (Jogador jogador : aguardando)
				if (jogador.tamanhoPedido == tamanho && nova.size() < tamanho)
					nova.add(jogador);
			if (nova.size() < tamanho)
				return;
			aguardando.removeAll(nova);
			for (int i = 0; i < nova.size(); i++) {
				nova.get(i).partida = nova;
				nova.get(i).enviar(PARTIDA, Integer.toString(i + 1).getBytes(StandardCharsets.UTF_8));
			}
			System.out.println("Partida iniciada com " + tamanho + " jogadores");
		}

		private void enviar(byte tipo, byte[] dados) {
			try {
				escrever(saida, tipo, dados);
			} catch (IOException e) {
				// This player's own thread sees the broken connection and cleans up.
			}
		}
	}
}
