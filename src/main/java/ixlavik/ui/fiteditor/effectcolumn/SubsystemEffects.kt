package ixlavik.ui.fiteditor.effectcolumn

import eve.data.SubsystemType
import eve.data.withUnit
import ixlavik.ui.fiteditor.ValueWithDescription
import ixlavik.ui.fiteditor.ValueWithDescriptionTable
import ixlavik.ui.widgets.TextAndTooltip

/**
 * The power grid and CPU that a subsystem adds to its ship; null when it adds neither.
 */
fun displayedSubsystemFitResources(subsystemType: SubsystemType): TextAndTooltip? {
    val resources = listOf("powerOutput" to "MW", "cpuOutput" to "tf").mapNotNull { (attribute, unit) ->
        subsystemType.attributes[attribute]?.let { "+" + it.doubleValue.withUnit(unit) }
    }
    if (resources.isEmpty()) return null
    return TextAndTooltip(resources.joinToString(" ")) {
        ValueWithDescriptionTable(resources.map { ValueWithDescription(it, "added to the ship") })
    }
}

/**
 * The slots that a subsystem adds, such as "+4 high, +1 medium"; null when it adds none.
 */
fun SubsystemType.shortEffectDescription(): String? =
    listOf("hiSlots" to "high", "medSlots" to "medium", "lowSlots" to "low").mapNotNull { (attribute, slot) ->
        attributes[attribute]?.let { "+${it.doubleValue.toInt()} $slot" }
    }.joinToString(", ").ifEmpty { null }
