/*
 * Holds the 30 x 30 grid and walks it as a flat index from 0 to 899, with x = i / 30 and y = i %
 * 30. init must run first, because every other method reads tiles. clear empties the tiles but
 * keeps the Tile objects. save writes a building count and then one record per building, and load
 * reads them back in the same order. updateStats turns building counts and the city totals into
 * pollution, crime and rating, and tick burns fires down.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** The 30 x 30 map; tiles are indexed [x][y]. */
public final class CityMap {
	public Tile[][] tiles;
	public int rating;

	public final void init() {
		this.tiles = new Tile[30][30];
		for (int i = 0; i < 900; ++i) {
			this.tiles[i / 30][i % 30] = new Tile();
		}
	}

	public final void clear() {
		for (int i = 0; i < 900; ++i) {
			this.tiles[i / 30][i % 30].setBuilding(null);
		}
	}

	/** The number of built tiles, then x, y, type and residents of each. */
	public final void save(DataOutputStream out) throws IOException {
		// The buildings are counted in a first pass so the count can be written ahead of the
		// records that load loops over.
		int count = 0;
		for (int i = 0; i < 900; ++i) {
			if (this.tiles[i / 30][i % 30].building != null) {
				++count;
			}
		}
		out.writeInt(count);
		for (int i = 0; i < 900; ++i) {
			Building building = this.tiles[i / 30][i % 30].building;
			if (building != null) {
				out.writeByte(i / 30);
				out.writeByte(i % 30);
				out.writeByte(building.type);
				out.writeInt(building.residents);
			}
		}
	}

	public final void load(DataInputStream in) throws IOException {
		for (int count = in.readInt(); count > 0; --count) {
			// Java evaluates arguments left to right, so x is read before y, matching save. Tiles
			// missing from the stream keep whatever they held.
			Tile tile = this.tiles[in.readByte()][in.readByte()];
			// Only type and residents are restored. create rebuilds jobs and destructible, and a
			// fire's fireTime starts again at 300.
			Building building = Building.create(in.readByte());
			building.residents = in.readInt();
			tile.setBuilding(building);
		}
	}

	public final void updateStats(boolean unused) {
		int[] count = new int[5];
		for (int i = 0; i < 900; ++i) {
			Building building = this.tiles[i / 30][i % 30].building;
			// The type < 5 check leaves fire tiles (type 25) out of the counts.
			if (building != null && building.type < 5) {
				++count[building.type];
			}
		}
		// One factory and one park give 10 - 5 = 5. Eleven factories and one park give 105, which
		// clamps the rating to 0.
		CityGame.pollution = Math.max(0, 10 * count[2] - 5 * count[3]);
		CityGame.crime = Math.max(0, (CityGame.residents - CityGame.jobs) / 10 - 20 * count[4]);
		this.rating = Math.max(0, Math.min(100, 100 - CityGame.pollution - CityGame.crime));
	}

	/** Burns fires down: a fire tile is empty again once its time is out. */
	public final void tick() {
		for (int i = 0; i < 900; ++i) {
			Tile tile = this.tiles[i / 30][i % 30];
			// Because the decrement comes first, a fire that starts at 300 is removed on its 300th
			// tick. The tile changes colour, so the whole map is repainted.
			if (tile.building != null && tile.building.type == Building.FIRE && --tile.building.fireTime == 0) {
				tile.setBuilding(null);
				GameCanvas.fullRepaint = true;
			}
		}
	}
}
