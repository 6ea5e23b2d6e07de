/*
 * Models a fitted ship and how it is stored. Module, DroneGroup and Charge wrap item types and
 * read their figures straight from the attribute maps, giving null when an attribute is absent.
 * Fit is immutable: with and withDroneCount return changed copies, and the editor replaces the
 * whole fit on each edit. FitSerializer writes a fit as names and counts. It reads a fit back by
 * looking those names up in the shared game data.
 */
package ixlavik.fitting

import eve.data.ChargeType
import eve.data.DroneType
import eve.data.EveItemType
import eve.data.ModuleOrDroneType
import eve.data.ModuleOrDroneType.EffectType
import eve.data.ModuleType
import eve.data.ShipType
import ixlavik.IxlavikContext
import ixlavik.utils.StoredCollection
import java.io.DataInput
import java.io.DataOutput
import kotlin.math.floor

sealed class ModuleOrDrone<T : ModuleOrDroneType>(val type: T) {

    /**
     * The effect's prefix picks the attribute set: Regular reads "optimal", Damage reads
     * "damage.optimal".
     */
    fun getOptimalRange(effectType: EffectType) = type.attributes[effectType.prefix + "optimal"]

    fun getFalloffRange(effectType: EffectType) = type.attributes[effectType.prefix + "falloff"]

    fun getTrackingSpeed(effectType: EffectType) = type.attributes[effectType.prefix + "tracking"]
}

class Module(type: ModuleType, val loadedCharge: Charge? = null) : ModuleOrDrone<ModuleType>(type) {
    /**
     * A module's range here always comes from its regular effect.
     */
    val optimalRange get() = getOptimalRange(EffectType.Regular)
    val signatureRadius get() = type.attributes["signatureRadius"]
    val aoeRange get() = type.attributes["aoeRange"]
}

class DroneGroup(type: DroneType, val size: Int) : ModuleOrDrone<DroneType>(type) {
    val mwdSpeed get() = type.attributes["mwdSpeed"]
}

class Charge(val type: ChargeType) {
    val warpDisruptionRange get() = type.attributes["warpDisruptionRange"]
    val stasisWebificationRange get() = type.attributes["stasisWebificationRange"]
    val baseScanRange get() = type.attributes["baseScanRange"]
    val missileVelocity get() = type.attributes["missileVelocity"]
    val missileFlightTime get() = type.attributes["missileFlightTime"]
    val missileExplosionRadius get() = type.attributes["explosionRadius"]
    val missileExplosionVelocity get() = type.attributes["explosionVelocity"]

    /**
     * A missile flies whole seconds: 5.4 s of flight time flies 5 s with 60% chance, 6 s with 40%.
     */
    val missileRange: MissileRange?
        get() {
            // Without a velocity or a flight time there is no range; the flight time is stored in
            // milliseconds.
            val velocity = missileVelocity?.doubleValue ?: return null
            val flightTimeSec = (missileFlightTime ?: return null).doubleValue / 1000
            // With 2000 m/s and 5400 ms the result is 10000 m at 0.6 and 12000 m at 0.4; a
            // whole-second flight time gives the long range a weight of 0.
            val shortTime = floor(flightTimeSec)
            val longProbability = flightTimeSec - shortTime
            return MissileRange(
                shortRange = velocity * shortTime,
                shortProbability = 1 - longProbability,
                longRange = velocity * (shortTime + 1),
                longProbability = longProbability,
            )
        }
}

class MissileRange(
    val shortRange: Double,
    val shortProbability: Double,
    val longRange: Double,
    val longProbability: Double,
) {
    /**
     * For the example above, 10000 × 0.6 + 12000 × 0.4 = 10800 m.
     */
    val averageRange = shortRange * shortProbability + longRange * longProbability
}

/**
 * Every change returns a new Fit built with copy; the lists are never changed in place.
 */
data class Fit(val ship: ShipType? = null, val modules: List<Module> = emptyList(), val drones: List<DroneGroup> = emptyList()) {

    /**
     * A charge is loaded into each fitted module that takes it.
     */
    fun with(itemType: EveItemType): Fit = when (itemType) {
        is ShipType -> copy(ship = itemType)
        is ModuleType -> copy(modules = modules + Module(itemType))
        is DroneType -> drones.indexOfFirst { it.type == itemType }.let { index ->
            if (index < 0) copy(drones = drones + DroneGroup(itemType, 1)) else withDroneCount(index, drones[index].size + 1)
        }
        is ChargeType -> copy(modules = modules.map {
            // Every module whose charge list names this charge gets it, replacing any charge it
            // held; modules that do not take it are kept as they are.
            if (itemType.name in it.type.chargeNames) Module(it.type, Charge(itemType)) else it
        })
        else -> this
    }

    /**
     * A group whose count falls to zero is removed.
     */
    fun withDroneCount(index: Int, size: Int) = copy(drones = drones.toMutableList().apply {
        // index must lie within drones; any size of zero or below removes the group.
        if (size > 0) set(index, DroneGroup(get(index).type, size)) else removeAt(index)
    })

    /**
     * Produces one line per entry: the ship name if set, then "module, charge" or the module
     * alone, then "drone xN"; an empty fit gives "".
     */
    fun asText() = (listOfNotNull(ship?.name) +
        modules.map { module -> module.type.name + (module.loadedCharge?.let { ", ${it.type.name}" } ?: "") } +
        drones.map { "${it.type.name} x${it.size}" }).joinToString("\n")
}

object FitSerializer : StoredCollection.Serializer<Fit> {

    /**
     * readItem receives a formatVersion but always reads this single layout.
     */
    override val itemFormatVersion = 1

    override fun writeItem(output: DataOutput, item: Fit) {
        // An empty name is written for no ship, and the same for no charge; readType turns it back
        // into null.
        output.writeUTF(item.ship?.name ?: "")
        // Each list is written as its size followed by its entries, so readItem must read the
        // fields in exactly this order.
        output.writeInt(item.modules.size)
        for (module in item.modules) {
            output.writeUTF(module.type.name)
            output.writeUTF(module.loadedCharge?.type?.name ?: "")
        }
        output.writeInt(item.drones.size)
        for (drone in item.drones) {
            output.writeUTF(drone.type.name)
            output.writeInt(drone.size)
        }
    }

    override fun readItem(input: DataInput, formatVersion: Int): Fit {
        val eveData = IxlavikContext.eveData
        // itemType throws for a name that is missing from the data, and the casts below throw if a
        // name belongs to a different kind.
        fun readType() = input.readUTF().takeIf { it.isNotEmpty() }?.let(eveData::itemType)
        return Fit(
            ship = readType() as ShipType?,
            modules = List(input.readInt()) { Module(readType() as ModuleType, (readType() as ChargeType?)?.let(::Charge)) },
            drones = List(input.readInt()) { DroneGroup(readType() as DroneType, input.readInt()) },
        )
    }
}
