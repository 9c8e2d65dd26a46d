package unnamed;

public final class Building {
	/** Names and costs by type; this is also the toolbar's order. */
	public static final String[] NAMES = { "Дом", "Магазин", "Завод", "Парк", "Полиция" };
	public static final int[] COSTS = { 100, 200, 300, 50, 250 };
	public static final byte FIRE = 25;
	public byte type;
	public boolean destructible;
	public int residents;
	public int jobs;
	/** Frames a fire burns before the tile is empty again. */
	public int fireTime = 300;

	public static final Building create(byte type) {
		Building building = new Building();
		building.type = type;
		// Parks (type 3) are the only type that cannot be destroyed.
		building.destructible = type != 3;
		// Only shops (50) and factories (100) give jobs.
		building.jobs = type == 1 ? 50 : type == 2 ? 100 : 0;
		return building;
	}

	/** Houses grow by the year's average speed, then the building adds itself to the totals. */
	public final void yearPassed() {
		if (this.type == 0) {
			// Houses cap at 100 residents, e.g. 95 + speed 7 gives 100.
			this.residents = Math.min(100, this.residents + CityGame.gameSpeed);
		}
		CityGame.residents += this.residents;
		CityGame.jobs += this.jobs;
		// Integer division, e.g. income 3 with 100 residents and 50 jobs adds 225. A negative
		// income takes money away.
		CityGame.money += CityGame.netIncome * (this.residents + this.jobs) / 2;
	}
}
