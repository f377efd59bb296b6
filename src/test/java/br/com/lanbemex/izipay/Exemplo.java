/*
 * Calls the ConexaoIziPay methods in a fixed order against the server named on the command line.
 * It creates two references, lists today's references, details the first and checks the second by
 * its number. It then cancels the first, prints that reference's history, lists today's payments
 * and prints the configured minutes value. Every result is only printed; nothing is asserted.
 */
package br.com.lanbemex.izipay;

import br.com.lanbemex.izipay.dto.ClienteDTO;
import br.com.lanbemex.izipay.dto.EntidadeDTO;
import br.com.lanbemex.izipay.dto.IziPayListPagamentoResponse;
import br.com.lanbemex.izipay.dto.IziPayListResponse;
import br.com.lanbemex.izipay.dto.IziPayRequest;
import br.com.lanbemex.izipay.dto.IziPayResponse;
import br.com.lanbemex.izipay.impl.ConexaoIziPayImpl;

import java.time.LocalDate;

/**
 * The library's short example: arguments url, clientId and secret (Base64).
 */
public class Exemplo {

	public static void main(String[] args) {
		// The program takes url, clientId and secret, but the constructor takes clientId, secret
		// and url, followed by the number that getMinutosCancela reports later (here 30).
		ConexaoIziPay conexao = new ConexaoIziPayImpl(args[1], args[2], args[0], 30);
		// Gives yyyy-MM-dd, the form in which both list calls receive their day.
		String hoje = LocalDate.now().toString();
		EntidadeDTO entidade = new EntidadeDTO("00123", "Loja Exemplo");

		// Both requests share one entity; validade is a fixed future day and montante is a decimal
		// string, not a number.
		IziPayResponse primeira = conexao.criarReferencia(new IziPayRequest("REF-001", "2030-01-31", "1500.00",
				new ClienteDTO("Ana Lopes", "ana@example.com", "923000111"), entidade, null));
		IziPayResponse segunda = conexao.criarReferencia(new IziPayRequest("REF-002", "2030-01-31", "250.50",
				new ClienteDTO("Rui Costa", "rui@example.com", "923000222"), entidade, null));
		System.out.println("Criadas: " + primeira.getReferenciaId() + " e " + segunda.getReferenciaId());

		IziPayListResponse lista = conexao.listarTodosReferencias(hoje);
		System.out.println("Referências de " + hoje + ": " + lista.getRowCount() + " (linhas "
				+ lista.getFirstRowOnPage() + " a " + lista.getLastRowOnPage() + ")");

		// This call, cancelarReferencia and historicoReferencia take the referenciaId returned on
		// creation, while verificarReferencia below takes the reference's número.
		IziPayResponse detalhe = conexao.detalharReferencia(primeira.getReferenciaId());
		System.out.println("Detalhe: " + detalhe.getNumero() + " " + detalhe.getMontante() + " "
				+ detalhe.getStatusPagamento() + " " + detalhe.getCliente());

		IziPayResponse verificada = conexao.verificarReferencia(segunda.getNumero());
		System.out.println("Verificada " + segunda.getNumero() + ": " + verificada.getStatusPagamento());

		System.out.println("Cancelada: " + conexao.cancelarReferencia(primeira.getReferenciaId()));
		// The history is read after the cancel so that it covers the cancel; against
		// ServidorIziPay it prints válida, then cancelada.
		for (IziPayResponse estado : conexao.historicoReferencia(primeira.getReferenciaId())) {
			System.out.println("  histórico: " + estado.getStatusPagamento());
		}

		// Nothing here pays a reference, so against ServidorIziPay this count is 0, because only
		// its pagar method creates payments.
		IziPayListPagamentoResponse pagamentos = conexao.listarTodosPagamentos(hoje);
		System.out.println("Pagamentos de " + hoje + ": " + pagamentos.getRowCount());
		System.out.println("Minutos para cancelar: " + conexao.getMinutosCancela());
	}
}
