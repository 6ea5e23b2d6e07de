/*
 * Parses the bundled item list once into typed item objects and indexes them by name. load reads
 * the resource, drops blank lines and splits each line into pipe-separated fields. It builds the
 * shared ItemTypeData, then picks the subclass from the first field. itemType finds a type by its
 * exact name.
 */
package eve.data

/**
 * Every item type of the game data, read from the resource `items.txt` beside this class: a line
 * a type, `kind|name|market group|price|attribute=value,...|charge;charge`.
 */
class EveData(val itemTypes: List<EveItemType>) {

    /**
     * associateBy keeps the last type when two lines share a name.
     */
    private val typesByName = itemTypes.associateBy { it.name }

    /**
     * getValue throws NoSuchElementException for an unknown name instead of returning null.
     */
    fun itemType(name: String): EveItemType = typesByName.getValue(name)

    companion object {

        // A missing resource fails at !!; a line with fewer than six fields, or with a non-numeric
        // price or attribute value, throws while it is parsed.
        fun load() = EveData(
            EveData::class.java.getResource("items.txt")!!.readText().lines().filter { it.isNotBlank() }.map { line ->
                val fields = line.split('|')
                val data = ItemTypeData(
                    name = fields[1],
                    marketGroup = fields[2],
                    price = fields[3].toDouble(),
                    attributes = fields[4].split(',').filter { it.isNotEmpty() }.associate {
                        // An entry "optimal=15000" maps "optimal" to 15000.0.
                        it.substringBefore('=') to AttributeValue(it.substringAfter('=').toDouble())
                    },
                    charges = fields[5].split(';').filter { it.isNotEmpty() },
                )
                // Any kind other than the five named ones becomes an ImplantType.
                when (fields[0]) {
                    "ship" -> ShipType(data)
                    "module" -> ModuleType(data)
                    "subsystem" -> SubsystemType(data)
                    "charge" -> ChargeType(data)
                    "drone" -> DroneType(data)
                    else -> ImplantType(data)
                }
            }
        )
    }
}
