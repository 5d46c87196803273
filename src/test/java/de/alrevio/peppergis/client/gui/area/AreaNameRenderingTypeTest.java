package de.alrevio.peppergis.client.gui.area;

import static org.junit.Assert.assertEquals;

import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.dto.area.AreaObjectFullDto;

import org.junit.Test;

public class AreaNameRenderingTypeTest {

	/**
	 * Names are put into the pattern as they are, a dollar sign and a backslash included, and a
	 * missing name leaves its place empty.
	 */
	@Test
	public void namesAreInsertedLiterally() {
		AreaObjectFullDto dto = new AreaObjectFullDto(1L, 1L);
		dto.setShortcut("A$1");
		dto.setDisplayname("North\\East");
		AreaObjectModel area = new ModelCache(null).getModel(dto);
		assertEquals("A$1 - North\\East", AreaNameRenderingType.SHORTCUT.formate("%%%shortcut%%% - %%%displayname%%%", area));

		dto = new AreaObjectFullDto(2L, 1L);
		dto.setShortcut("B7");
		area = new ModelCache(null).getModel(dto);
		assertEquals("B7 ()", AreaNameRenderingType.SHORTCUT.formate("%%%shortcut%%% (%%%displayname%%%)", area));
	}
}
