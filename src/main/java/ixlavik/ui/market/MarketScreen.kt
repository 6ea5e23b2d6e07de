/*
 * Shows a market browser: a scrollable list of market group names on the left and, on the right, a
 * Copy button above a grid of the chosen group's items. Item types are grouped once by market
 * group, and the selected group is remembered state, so clicking a name recomposes the right
 * column with that group's items. Each row picks its cells by the item's kind, and every kind ends
 * in NameAndFigures, which puts the name in column 0 and the figures after it. The row lambdas
 * come from MarketGroupItemsListSingletons, which is brought into scope with with.
 */
package ixlavik.ui.market

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import compose.widgets.Grid
import compose.widgets.GridScope
import compose.widgets.TextCell
import eve.data.ChargeType
import eve.data.DroneType
import eve.data.EveItemType
import eve.data.ImplantType
import eve.data.ModuleType
import eve.data.ShipType
import eve.data.SubsystemType
import eve.data.asIsk
import eve.data.figure
import ixlavik.IxlavikContext
import ixlavik.ui.IxlavikTheme

/**
 * Ship rows show power grid and CPU output, in MW and tf.
 */
@Composable
fun GridScope.GridRowScope.ShipItemCells(shipType: ShipType) = NameAndFigures(
    shipType,
    shipType.figure("powerOutput", "MW"),
    shipType.figure("cpuOutput", "tf"),
)

@Composable
fun GridScope.GridRowScope.ModuleItemRow(moduleType: ModuleType) =
    NameAndFigures(moduleType, moduleType.figure("power", "MW"), moduleType.figure("cpu", "tf"))

/**
 * Rig rows show only their calibration figure.
 */
@Composable
fun GridScope.GridRowScope.RigItemRow(moduleType: ModuleType) =
    NameAndFigures(moduleType, moduleType.figure("calibration", "calibration"))

@Composable
fun GridScope.GridRowScope.CapBoosterChargeItemRow(chargeType: ChargeType) =
    NameAndFigures(chargeType, "+" + chargeType.figure("capacitorBonus", "GJ"))

@Composable
fun GridScope.GridRowScope.DefaultItemCells(itemType: EveItemType) = NameAndFigures(itemType, itemType.price.asIsk())

/**
 * One figure per attribute, each cut to an integer, so a value of 3.7 for an attribute named x
 * shows as "+3 x"; the number of cells follows the number of attributes.
 */
@Composable
fun GridScope.GridRowScope.AttributeEnhancingImplant(implantType: ImplantType) = NameAndFigures(
    implantType,
    *implantType.attributes.map { (attribute, value) -> "+${value.doubleValue.toInt()} $attribute" }.toTypedArray()
)

/**
 * Figures fill columns 1, 2 and so on, in argument order.
 */
@Composable
private fun GridScope.GridRowScope.NameAndFigures(itemType: EveItemType, vararg figures: String) {
    TextCell(0, itemType.name)
    figures.forEachIndexed { index, figure -> TextCell(index + 1, figure) }
}

@Composable
fun MarketScreen() = with(MarketGroupItemsListSingletons) {
    // groupBy keeps groups in first-seen order, so the group shown first is the market group of
    // the first item type; first() needs at least one item type.
    val groups = remember { IxlavikContext.eveData.itemTypes.groupBy { it.marketGroup } }
    var group by remember { mutableStateOf(groups.keys.first()) }
    // getValue always finds the group here, because group is only ever set to a key of groups.
    val items = groups.getValue(group)
    val clipboard = LocalClipboardManager.current

    Row(Modifier.padding(IxlavikTheme.spacing.medium)) {
        Column(Modifier.width(240.dp).verticalScroll(rememberScrollState())) {
            for (name in groups.keys) {
                Text(name, Modifier.clickable { group = name }.padding(IxlavikTheme.spacing.small))
            }
        }
        Column {
            // Copies the names of the shown group's items, one per line.
            Button(onClick = { clipboard.setText(AnnotatedString(items.joinToString("\n") { it.name })) }) {
                copyIcon()
                Text("Copy", Modifier.padding(start = IxlavikTheme.spacing.small))
            }
            Grid(listOf(320, 120, 120).map { it.dp }) {
                for (item in items) {
                    GridRow {
                        // Branch order matters: a module with a calibration attribute is shown as
                        // a rig before the general module branch is reached, a SubsystemType is
                        // kept out of the module branch, and a charge without capacitorBonus falls
                        // through to the default cells.
                        when {
                            item is ShipType -> shipItemCells(item)
                            item is ModuleType && "calibration" in item.attributes -> rigItemRow(item)
                            item is ModuleType && item !is SubsystemType -> moduleItemRow(item)
                            item is ChargeType && "capacitorBonus" in item.attributes -> capBoosterChargeItemRow(item)
                            item is DroneType -> droneItemCells(item)
                            item is ImplantType -> implantItemRow(item)
                            else -> defaultItemCells(item)
                        }
                    }
                }
            }
        }
    }
}
