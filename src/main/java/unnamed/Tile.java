package unnamed;

/** One square of the map, empty or holding one building. */
public final class Tile {
	public Building building;

	public final void setBuilding(Building building) {
		this.building = building;
	}

	public final int getValue() {
		// e.g. 100 residents and no jobs give 10; an empty tile gives 0.
		return this.building == null ? 0 : (this.building.residents + this.building.jobs) / 10;
	}
}
