/*
 * Draws the single-fit editor: a search field that adds picked items to the fit, a keys tooltip
 * and a fit actions menu, the ship name, and a grid of modules followed by drone groups. The fit
 * lives in remembered state, seeded from the last stored fit. Every edit goes through change,
 * which replaces the stored entry and the state together. Each row passes its own index to the
 * shared list actions, which rebuild the list and hand it back as a copy of the fit.
 */
package ixlavik.ui.fiteditor

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import compose.utils.HSpacer
import compose.utils.VerticallyCenteredRow
import compose.widgets.AutoSuggestTextField
import compose.widgets.Grid
import compose.widgets.GridScope
import compose.widgets.TextCell
import eve.data.ChargeType
import eve.data.DroneType
import eve.data.EveItemType
import eve.data.ImplantType
import eve.data.ModuleOrDroneType
import eve.data.SubsystemType
import eve.data.figure
import ixlavik.IxlavikContext
import ixlavik.fitting.Fit
import ixlavik.ui.ActionsMenuButton
import ixlavik.ui.ActionsMenuScope
import ixlavik.ui.IxlavikTheme
import ixlavik.ui.fiteditor.effectcolumn.shortEffectDescription
import ixlavik.ui.widgets.TextAndTooltip
import ixlavik.ui.widgets.TextAndTooltipCell
import ixlavik.ui.widgets.TextWithTooltip
import ixlavik.utils.StoredCollection

/**
 * Widths by column index: actions, icon, name, power, CPU, range, effect, price; the header and
 * every row use these same indices.
 */
private val columnWidths = listOf(110, 24, 300, 90, 80, 130, 160, 140).map { it.dp }

/**
 * The fit editor: one fit, kept in [fitStorage]; each change replaces the stored fit.
 */
@Composable
fun FitEditorScreen(fitStorage: StoredCollection<Unit, Fit>) = with(FitEditorSingletons) {
    // remember keeps this fit across recompositions, so storage is read only on the first
    // composition.
    var fit by remember { mutableStateOf(fitStorage.items.lastOrNull() ?: Fit()) }
    // The old fit is removed before the new one is added. The state is set last, so the next edit
    // removes the fit just stored.
    fun change(newFit: Fit) {
        fitStorage.remove(fit)
        fitStorage.add(newFit)
        fit = newFit
    }
    val clipboard = LocalClipboardManager.current

    Column(Modifier.padding(IxlavikTheme.spacing.medium)) {
        VerticallyCenteredRow {
            AutoSuggestTextField(
                suggestions = { text ->
                    IxlavikContext.eveData.itemTypes.filter { it !is ImplantType && it.name.contains(text, ignoreCase = true) }
                },
                itemText = EveItemType::name,
                onPick = { change(fit.with(it)) },
                modifier = Modifier.weight(1f),
                placeholder = "Ship, module, subsystem, charge or drone",
            ) { item, text ->
                when (item) {
                    is SubsystemType -> subsystemItemLambda(item, text)
                    is DroneType -> suggestedDroneContent(item, text)
                    is ChargeType -> suggestedChargeContent(item, text)
                    else -> suggestedItemContent(item, text)
                }
            }
            HSpacer(IxlavikTheme.spacing.medium)
            TextWithTooltip(TextAndTooltip("Keys", keyShortcutsTooltip))
            HSpacer(IxlavikTheme.spacing.medium)
            fitActionsMenuButton {
                // fit.asText is called when the action runs, so it copies the fit as it stands at
                // that moment.
                Action("Copy", copyFitIcon) { clipboard.setText(AnnotatedString(fit.asText())) }
            }
        }
        Text(fit.ship?.name ?: "No ship", Modifier.padding(IxlavikTheme.spacing.medium))
        Grid(columnWidths) {
            HeaderRow(fitGridHeader)
            fit.modules.forEachIndexed { index, module ->
                FitItemRow(
                    module.type,
                    module.type.name + (module.loadedCharge?.let { " (${it.type.name})" } ?: ""),
                    displayedModuleRange(module),
                    (module.type as? SubsystemType)?.shortEffectDescription(),
                ) {
                    // Module rows reuse the generic list actions, and the new list goes back
                    // through copy, leaving the ship and drones as they are.
                    ListActions(fit.modules, index) { change(fit.copy(modules = it)) }
                }
            }
            fit.drones.forEachIndexed { index, droneGroup ->
                FitItemRow(droneGroup.type, "${droneGroup.type.name} x${droneGroup.size}", displayedDroneRange(droneGroup), null) {
                    ListActions(fit.drones, index) { change(fit.copy(drones = it)) }
                    // Drone counts go through withDroneCount, so "One less" on a group of one
                    // removes the row.
                    Action("One more", plusOneIcon) { change(fit.withDroneCount(index, droneGroup.size + 1)) }
                    Action("One less", minusOneIcon) { change(fit.withDroneCount(index, droneGroup.size - 1)) }
                }
            }
        }
    }
}

@Composable
private fun GridScope.FitItemRow(
    type: ModuleOrDroneType,
    name: String,
    range: TextAndTooltip?,
    effect: String?,
    actions: @Composable ActionsMenuScope.() -> Unit,
) = GridRow {
    Cell(0) { ActionsMenuButton("Actions", actions) }
    Cell(1) { DefaultSuggestedEveItemTypeIcon(type) }
    TextCell(2, name)
    // figure gives "" when the type lacks the attribute, which leaves the cell blank.
    TextCell(3, type.figure("power", "MW"))
    TextCell(4, type.figure("cpu", "tf"))
    TextAndTooltipCell(5, range)
    TextCell(6, effect ?: "")
    // With prices turned off, cell 7 is not drawn at all.
    if (IxlavikContext.settings.prices.showInFitEditor) {
        Cell(7) { ItemPrice(type, TextAlign.End) }
    }
}

@Composable
private fun <T> ActionsMenuScope.ListActions(items: List<T>, index: Int, change: (List<T>) -> Unit) = with(FitEditorSingletons) {
    // Remove keeps every item except the one at index.
    Action("Remove", deleteIcon) { change(items.filterIndexed { i, _ -> i != index }) }
    // moved returns the list unchanged when the target is outside it, so moving the first item up
    // or the last item down does nothing.
    Action("Move up", moveUpIcon) { change(items.moved(index, index - 1)) }
    Action("Move down", moveDownIcon) { change(items.moved(index, index + 1)) }
}

/**
 * The item is removed and then inserted at the target: moving index 2 to 1 in [a, b, c] gives [a,
 * c, b].
 */
private fun <T> List<T>.moved(from: Int, to: Int) =
    if (to in indices) toMutableList().apply { add(to, removeAt(from)) } else this
