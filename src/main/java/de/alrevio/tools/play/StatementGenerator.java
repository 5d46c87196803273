/*
 * Prints SQL UPDATE statements that set id_street to NULL on map.t_side rows whose street id is
 * missing from map.t_street. Each statement covers one window of ids and carries fixed geometry
 * bounds.
 */
package de.alrevio.tools.play;

public class StatementGenerator {

	public static void main(String[] args) {
		long count = 100000L;
		// Windows are 100000 ids wide: [1300000, 1400000), [1400000, 1500000), and so on up to the
		// last one starting at 19900000.
		for (long start = 1300000L; start < 20000000L; start = start + count) {
			System.out
					.println("UPDATE map.t_side SET id_street=NULL WHERE id IN (SELECT s.id from map.t_side s WHERE s.id_street >= 0 AND s.id_street"
							+ " NOT IN (SELECT st.id FROM map.t_street st) AND s.id >= "
							+ start
							+ " AND s.id < "
							+ (start + count)
							+ " AND s.geom_side_top < 488022731 AND s.geom_side_bottom > 481000799 AND s.geom_side_right < 102547031 AND s.geom_side_left > 94422739)");
			System.out.println();
		}

	}

}
