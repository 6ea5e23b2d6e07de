package eve.data

/**
 * One line of the game data file; for a module, [charges] names the charges it takes.
 */
class ItemTypeData(
    val name: String,
    val marketGroup: String,
    val price: Double,
    val attributes: Map<String, AttributeValue>,
    val charges: List<String>,
)

class AttributeValue(val doubleValue: Double)

sealed class EveItemType(data: ItemTypeData) {
    val name = data.name
    val marketGroup = data.marketGroup
    val price = data.price
    val attributes = data.attributes

    override fun toString() = name
}

class ShipType(data: ItemTypeData) : EveItemType(data)

class ChargeType(data: ItemTypeData) : EveItemType(data)

class ImplantType(data: ItemTypeData) : EveItemType(data)

sealed class ModuleOrDroneType(data: ItemTypeData) : EveItemType(data) {

    /**
     * Regular is the item's own effect (a drone's e-war, or its weapon when it has no e-war);
     * Damage is the weapon of a drone that has an e-war effect too. Its attributes carry [prefix].
     */
    enum class EffectType(val prefix: String) { Regular(""), Damage("damage.") }
}

open class ModuleType(data: ItemTypeData) : ModuleOrDroneType(data) {
    val chargeNames = data.charges
}

class SubsystemType(data: ItemTypeData) : ModuleType(data)

class DroneType(data: ItemTypeData) : ModuleOrDroneType(data)
