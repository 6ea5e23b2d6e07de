/*
 * Checks fitting figures: the range column's text and tooltips for several modules and drones, and
 * how a missile's flight time splits into a short and a long range.
 */
package ixlavik.fitting

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import eve.data.AttributeValue
import eve.data.ChargeType
import eve.data.DroneType
import eve.data.ItemTypeData
import eve.data.ModuleType
import ixlavik.IxlavikContext
import ixlavik.ui.fiteditor.displayedDroneRange
import ixlavik.ui.fiteditor.displayedModuleRange
import ixlavik.ui.widgets.TextAndTooltip
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class FittingTest {

    @get:Rule
    val rule = createComposeRule()

    /**
     * Builds a module from its type name, loaded with the named charge when one is given.
     */
    private fun module(name: String, charge: String? = null) = with(IxlavikContext.eveData) {
        Module(itemType(name) as ModuleType, charge?.let { Charge(itemType(it) as ChargeType) })
    }

    /**
     * A drone group of one drone of the named type.
     */
    private fun drones(name: String) = DroneGroup(IxlavikContext.eveData.itemType(name) as DroneType, 1)

    @Test
    fun rangeColumnShowsEachKindOfRange() {
        var ranges = listOf<TextAndTooltip?>()
        rule.setContent {
            ranges = listOf(
                displayedModuleRange(module("125mm Gatling AutoCannon I")),
                displayedModuleRange(module("Light Missile Launcher I", "Scourge Light Missile")),
                displayedModuleRange(module("Interdiction Sphere Launcher I", "Stasis Webification Probe")),
                displayedModuleRange(module("Core Probe Launcher I", "Core Scanner Probe I")),
                displayedModuleRange(module("Small Capacitor Booster I")),
                displayedModuleRange(module("Micro Jump Field Generator")),
                displayedDroneRange(drones("Warrior I")),
                displayedDroneRange(drones("Berserker SW-900")),
            )
            // The tooltips are composed so their texts exist as nodes for the lookups below; a
            // null range adds nothing.
            Column { ranges.filterNotNull().forEach { it.tooltip() } }
        }
        rule.waitForIdle()
        // The capacitor booster has no range, so its entry is null; the others follow the order of
        // the list above.
        assertEquals(
            listOf("1.2\u202fkm + 4\u202fkm", "18\u201323\u202fkm", "20\u202fkm", "0.25\u202fAU", null, "100\u202fkm", "4,000\u202fm/s", "10\u202fkm"),
            ranges.map { it?.text }
        )
        // onFirst allows the same text to appear in more than one tooltip.
        for (text in listOf("tracking speed", "with 100.0% chance", "explosion velocity", "effect radius", "webification optimal range", "damage falloff range")) {
            rule.onAllNodesWithText(text).onFirst().assertExists()
        }
    }

    @Test
    fun missileFliesWholeSeconds() {
        // Each missile has velocity 1000 and the given flight time; the other ItemTypeData
        // arguments are left blank or empty.
        fun missileRange(flightTime: Double) = Charge(ChargeType(ItemTypeData("Missile", "", 0.0,
            mapOf("missileVelocity" to AttributeValue(1000.0), "missileFlightTime" to AttributeValue(flightTime)), emptyList())))
            .missileRange!!.run { listOf(shortRange, shortProbability, longRange, longProbability, averageRange) }
        // A flight time of 2250 gives 2000 with chance 0.75 and 3000 with chance 0.25, so the
        // average is 0.75 × 2000 + 0.25 × 3000 = 2250.
        assertEquals(listOf(2000.0, 0.75, 3000.0, 0.25, 2250.0), missileRange(2250.0))
        // A flight time of 3000 gives a single range of 3000 with chance 1; the long range, one
        // step further, has chance 0.
        assertEquals(listOf(3000.0, 1.0, 4000.0, 0.0, 3000.0), missileRange(3000.0))
    }
}
