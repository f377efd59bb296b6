/*
 * Checks that Referencia and Result turn the same estado texts into the same StatusPagamento. Each
 * helper sets only estado on a fresh object and reads getStatusPagamento.
 */
package br.com.lanbemex.izipay.dto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.com.lanbemex.izipay.dto.enums.StatusPagamento;

import org.junit.jupiter.api.Test;

/**
 * The estado rules of Referencia and Result, which map the same texts.
 */
public class StatusPagamentoTest {

	private static StatusPagamento deReferencia(String estado) {
		Referencia referencia = new Referencia();
		referencia.setEstado(estado);
		return referencia.getStatusPagamento();
	}

	private static StatusPagamento deResult(String estado) {
		Result result = new Result();
		result.setEstado(estado);
		return result.getStatusPagamento();
	}

	@Test
	public void mapeiaOsEstadosConhecidos() {
		// Each pair is the input text followed by the expected constant name; "VÁLIDA" shows that
		// case is ignored.
		String[][] casos = { { "válida", "válida" }, { "VÁLIDA", "válida" }, { "cancelada", "cancelada" },
				{ "paga", "paga" }, { "expirada", "expirada" } };
		for (String[] caso : casos) {
			// The input is passed as the failure message, so a failing case names itself.
			assertEquals(StatusPagamento.valueOf(caso[1]), deReferencia(caso[0]), caso[0]);
			assertEquals(StatusPagamento.valueOf(caso[1]), deResult(caso[0]), caso[0]);
		}
	}

	@Test
	public void recusaEstadoSemAcentoOuDesconhecido() {
		// "VALIDA" lacks only the accent, so the accent must match; unknown text throws as well.
		for (String estado : new String[] { "VALIDA", "pendente" }) {
			assertThrows(IllegalArgumentException.class, () -> deReferencia(estado), estado);
			assertThrows(IllegalArgumentException.class, () -> deResult(estado), estado);
		}
	}

	@Test
	public void estadoAusenteDaNull() {
		// A missing estado is not an error: both getters give null.
		assertEquals(null, deReferencia(null));
		assertEquals(null, deResult(null));
	}
}
