/*
 * Drives the ConexaoIziPayImpl methods over HTTP against a ServidorIziPay that is started fresh on
 * a free port before every test, so references and payments never carry over between tests. The
 * success tests check the returned DTOs. The last three tests check that failures surface as an
 * IziPayBusinessException whose message begins with the expected PG code. Payments exist only
 * where a test calls the server's pagar method.
 */
package br.com.lanbemex.izipay.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.lanbemex.izipay.ConexaoIziPay;
import br.com.lanbemex.izipay.dto.ClienteDTO;
import br.com.lanbemex.izipay.dto.EntidadeDTO;
import br.com.lanbemex.izipay.dto.IziPayListPagamentoResponse;
import br.com.lanbemex.izipay.dto.IziPayListResponse;
import br.com.lanbemex.izipay.dto.IziPayPagamentoResponse;
import br.com.lanbemex.izipay.dto.IziPayRequest;
import br.com.lanbemex.izipay.dto.IziPayResponse;
import br.com.lanbemex.izipay.dto.Pagamento;
import br.com.lanbemex.izipay.dto.enums.StatusPagamento;
import br.com.lanbemex.izipay.exception.IziPayBusinessException;
import br.com.lanbemex.izipay.stub.ServidorIziPay;

import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * Every public call of ConexaoIziPayImpl, against the stand-in of the remote API in stubs/.
 */
public class ConexaoIziPayImplTest {

	private static final String CLIENT_ID = "cliente-teste";
	/**
	 * The same Base64 key goes to the server and the client, so the client's signatures verify;
	 * the PG-02 and PG-04 tests build a second client with another value.
	 */
	private static final String SECRET = "c2CqlpKsgy8gCX11ORB5QS==";

	private ServidorIziPay servidor;
	private ConexaoIziPay conexao;
	/**
	 * Computed once per test instance in the yyyy-MM-dd form that ServidorIziPay compares with the
	 * date part of emissao and with periodoContabilistico.
	 */
	private final String hoje = LocalDate.now().toString();

	@BeforeEach
	public void iniciar() throws Exception {
		// Port 0 lets the system choose a free port, which getUrl then reports, so no fixed port
		// is needed.
		servidor = new ServidorIziPay(0, CLIENT_ID, SECRET);
		// The last argument, 15, is the value that getMinutosCancela is expected to return.
		conexao = new ConexaoIziPayImpl(CLIENT_ID, SECRET, servidor.getUrl(), 15);
	}

	@AfterEach
	public void parar() {
		// Stops the server with a delay of 0, which frees its port.
		servidor.parar();
	}

	/**
	 * Fixes validade, payer and entidade; only número and montante vary, which lets the PG-03 test
	 * send an empty montante.
	 */
	private static IziPayRequest pedido(String numero, String montante) {
		return new IziPayRequest(numero, "2030-12-31", montante, new ClienteDTO("Ana", "ana@example.com", "923000111"),
				new EntidadeDTO("00123", "Loja"), null);
	}

	private IziPayResponse criar(String numero) {
		return conexao.criarReferencia(pedido(numero, "100.00"));
	}

	/**
	 * Passes only when the call throws IziPayBusinessException and its message starts with the
	 * code and a pipe, as in "PG-03|..."; the full message is shown on failure.
	 */
	private static void assertCodigo(String codigo, Executable chamada) {
		IziPayBusinessException erro = assertThrows(IziPayBusinessException.class, chamada);
		assertTrue(erro.getMessage().startsWith(codigo + "|"), erro.getMessage());
	}

	@Test
	public void criarReferencia() {
		IziPayResponse criada = criar("REF-1");
		assertEquals("REF-1", criada.getNumero());
		assertEquals("100.00", criada.getMontante());
		assertEquals("Ana", criada.getCliente().getNome());
		// ServidorIziPay stores every new reference with estado válida.
		assertEquals(StatusPagamento.válida, criada.getStatusPagamento());
	}

	@Test
	public void listarTodosReferenciasDaDataComContadores() {
		criar("REF-1");
		criar("REF-2");
		IziPayListResponse lista = conexao.listarTodosReferencias(hoje);
		// Two references from today fit on one page of size 20, giving rowCount 2 and rows 1 to 2;
		// a day with no references gives rowCount 0.
		assertEquals(2, lista.getReferencias().size());
		assertEquals(1, lista.getCurrentPage());
		assertEquals(2, lista.getRowCount());
		assertEquals(1, lista.getFirstRowOnPage());
		assertEquals(2, lista.getLastRowOnPage());
		assertEquals(0, conexao.listarTodosReferencias("2000-01-01").getRowCount());
	}

	@Test
	public void detalharReferencia() {
		String id = criar("REF-1").getReferenciaId();
		IziPayResponse detalhe = conexao.detalharReferencia(id);
		assertEquals(id, detalhe.getReferenciaId());
		assertEquals("REF-1", detalhe.getNumero());
		assertEquals(StatusPagamento.válida, detalhe.getEstado());
	}

	@Test
	public void cancelarReferenciaEOSegundoCancelamento() {
		String id = criar("REF-1").getReferenciaId();
		assertTrue(conexao.cancelarReferencia(id));
		// The cancel must change the stored state, which the detail call then reads back as
		// cancelada.
		assertEquals(StatusPagamento.cancelada, conexao.detalharReferencia(id).getStatusPagamento());
		// The stand-in answers 422 to the second cancel, which the service counts as success.
		assertTrue(conexao.cancelarReferencia(id));
	}

	@Test
	public void historicoReferencia() {
		String id = criar("REF-1").getReferenciaId();
		conexao.cancelarReferencia(id);
		List<IziPayResponse> historico = conexao.historicoReferencia(id);
		// Creation records válida and the cancel records cancelada, so the history holds exactly
		// these two snapshots in that order.
		assertEquals(2, historico.size());
		assertEquals(StatusPagamento.válida, historico.get(0).getStatusPagamento());
		assertEquals(StatusPagamento.cancelada, historico.get(1).getStatusPagamento());
	}

	@Test
	public void verificarReferenciaPeloNumero() {
		criar("REF-1");
		String id = criar("REF-2").getReferenciaId();
		// REF-1 is created first, so only a lookup by número, not one that takes the first or only
		// reference, returns REF-2's id.
		assertEquals(id, conexao.verificarReferencia("REF-2").getReferenciaId());
	}

	@Test
	public void listarTodosPagamentos() {
		String id = criar("REF-1").getReferenciaId();
		criar("REF-2");
		// Only REF-1 is paid, so today's payments hold one row, whose estado pagar has set to
		// paga.
		servidor.pagar(id);
		IziPayListPagamentoResponse lista = conexao.listarTodosPagamentos(hoje);
		assertEquals(1, lista.getRowCount());
		assertEquals(id, lista.getPagamentos().get(0).getReferenciaId());
		assertEquals(StatusPagamento.paga, lista.getPagamentos().get(0).getStatusPagamento());
	}

	@Test
	public void detalharPagamento() {
		String id = criar("REF-1").getReferenciaId();
		Pagamento pago = servidor.pagar(id);
		// The lookup uses the payment's own id, not the referenciaId; pagar sets pago to the
		// string "true".
		IziPayPagamentoResponse detalhe = conexao.detalharPagamento(pago.getId());
		assertEquals(pago.getIdTransacao(), detalhe.getPagamento().getIdTransacao());
		assertEquals(id, detalhe.getPagamento().getReferenciaId());
		assertEquals("true", detalhe.getPagamento().getPago());
	}

	@Test
	public void getMinutosCancela() {
		assertEquals(Integer.valueOf(15), conexao.getMinutosCancela());
	}

	@Test
	public void secretErradoDaPG02() {
		// A valid Base64 key that differs from the server's makes the signature check answer 401,
		// which is expected as PG-02 for both a reference call and a payment call.
		ConexaoIziPay outra = new ConexaoIziPayImpl(CLIENT_ID, "b3V0cm8tc2VncmVkbw==", servidor.getUrl(), 15);
		assertCodigo("PG-02", () -> outra.criarReferencia(pedido("REF-1", "100.00")));
		assertCodigo("PG-02", () -> outra.listarTodosPagamentos(hoje));
	}

	@Test
	public void idDesconhecidoOuMontanteVazioDaPG03() {
		// ServidorIziPay answers 404 to unknown ids and 400 to an empty montante; both are
		// expected as PG-03.
		assertCodigo("PG-03", () -> conexao.detalharReferencia("nao-existe"));
		assertCodigo("PG-03", () -> conexao.cancelarReferencia("nao-existe"));
		assertCodigo("PG-03", () -> conexao.detalharPagamento("nao-existe"));
		assertCodigo("PG-03", () -> conexao.criarReferencia(pedido("REF-1", "")));
	}

	@Test
	public void secretQueNaoEBase64DaPG04() {
		// The secret cannot be decoded as Base64; both a reference lookup and a payment lookup are
		// expected to fail with PG-04.
		ConexaoIziPay outra = new ConexaoIziPayImpl(CLIENT_ID, "não é base64!", servidor.getUrl(), 15);
		assertCodigo("PG-04", () -> outra.detalharReferencia("qualquer"));
		assertCodigo("PG-04", () -> outra.detalharPagamento("qualquer"));
	}
}
