/*
 * Checks the loaded game data: that names resolve to the right item kinds, that each drone check
 * picks out exactly its own set of drones, and that the number formatters give the expected text,
 * with a narrow no-break space before each unit.
 */
package eve.data

import eve.data.typeid.isCombatDrone
import eve.data.typeid.isEcmDrone
import eve.data.typeid.isEnergyNeutralizerDrone
import eve.data.typeid.isSensorDampeningDrone
import eve.data.typeid.isStasisWebifyingDrone
import eve.data.typeid.isTargetPaintingDrone
import eve.data.typeid.isTrackingDisruptingDrone
import org.junit.Assert.assertEquals
import org.junit.Test

class EveDataTest {

    /**
     * Loaded once per test instance; JUnit makes a new instance for every test.
     */
    private val eveData = EveData.load()

    @Test
    fun typesResolveByNameToTheirKind() {
        val kinds = listOf(
            "Tengu", "Tengu Core - Augmented Graviton Reactor", "Light Missile Launcher I",
            "Scourge Light Missile", "Hobgoblin I", "Ocular Filter - Basic",
        ).map { eveData.itemType(it)::class.simpleName }
        // Kinds are compared by runtime class name, in the order of the names above.
        assertEquals(listOf("ShipType", "SubsystemType", "ModuleType", "ChargeType", "DroneType", "ImplantType"), kinds)
    }

    @Test
    fun eachDroneCheckMatchesDronesOfItsKindOnly() {
        val checks = mapOf<EveData.(DroneType) -> Boolean, Set<String>>(
            EveData::isCombatDrone to setOf("Hobgoblin I", "Warrior I", "Berserker SW-900"),
            EveData::isStasisWebifyingDrone to setOf("Berserker SW-900"),
            EveData::isEnergyNeutralizerDrone to setOf("Acolyte EV-300"),
            EveData::isTrackingDisruptingDrone to setOf("Infiltrator TD-600"),
            EveData::isTargetPaintingDrone to setOf("Warrior TP-300"),
            EveData::isSensorDampeningDrone to setOf("Valkyrie SD-600"),
            EveData::isEcmDrone to setOf("Hornet EC-300"),
        )
        val drones = eveData.itemTypes.filterIsInstance<DroneType>()
        for ((check, names) in checks) {
            // Each check must match exactly its own set among all drones, so the Berserker SW-900
            // is expected under both the combat and the webifying check.
            assertEquals(names, drones.filter { eveData.check(it) }.map { it.name }.toSet())
        }
    }

    @Test
    fun formats() {
        // 1240 m shows as 1.2 km while 850.4 stays in metres; asRange joins a second value with "
        // + ", and 0.405 shows as 40.5%.
        assertEquals("1.2\u202fkm", 1240.0.asDistance())
        assertEquals("850.4\u202fm", 850.4.asDistanceWithPrecision(1))
        assertEquals("24.60\u202fkm", 24600.0.asDistanceWithPrecision(2))
        assertEquals("0.25\u202fAU", 0.25.asDistanceAu())
        assertEquals("1.2\u202fkm", asRange(1200.0, null))
        assertEquals("1.2\u202fkm + 4\u202fkm", asRange(1200.0, 4000.0))
        assertEquals("40.5%", 0.405.fractionAsPercentage(1))
    }
}
