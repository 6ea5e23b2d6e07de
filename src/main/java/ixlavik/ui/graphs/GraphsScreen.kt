/*
 * Builds a screen with two independent lists of targets, one for damage and one for ECM, each fed
 * by a row of number fields and an Add button. GraphsScreen passes each list its field labels, the
 * row composables for the fit and for targets, and a factory that turns the parsed numbers into a
 * target. GraphSources keeps the targets and field texts in remembered state, so each list holds
 * its own. The grid always shows a "Current fit" row first, drawn by the fit row composable, and
 * then the added targets, drawn by the target row composable.
 */
package ixlavik.ui.graphs

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import compose.utils.HSpacer
import compose.utils.VerticallyCenteredRow
import compose.widgets.Grid
import compose.widgets.GridScope
import compose.widgets.TextCell
import eve.data.asDistance
import eve.data.asSpeed
import eve.data.withUnit
import ixlavik.ui.IxlavikTheme

/**
 * A plain named source: the "Current fit" row uses it directly, while targets use the subclasses
 * that add the figures their graph needs.
 */
open class GraphSource(val name: String)

class DamageTarget(name: String, val signatureRadius: Double, val maxVelocity: Double) : GraphSource(name)

class EcmTarget(name: String, val sensorStrength: Double) : GraphSource(name)

/**
 * Fills two cells starting at firstInfoColumnIndex, signature radius and then max velocity;
 * GraphSources passes 1, right after the name cell.
 */
@Composable
fun GridScope.GridRowScope.DamageTargetRowInfoCells(target: DamageTarget, firstInfoColumnIndex: Int) {
    TextCell(firstInfoColumnIndex, target.signatureRadius.asDistance())
    TextCell(firstInfoColumnIndex + 1, target.maxVelocity.asSpeed())
}

/**
 * Fills a single cell, the sensor strength, at firstInfoColumnIndex.
 */
@Composable
fun GridScope.GridRowScope.EcmTargetRowInfoCells(target: EcmTarget, firstInfoColumnIndex: Int) {
    TextCell(firstInfoColumnIndex, target.sensorStrength.withUnit("points"))
}

@Composable
fun GraphsScreen() = Column(Modifier.padding(IxlavikTheme.spacing.medium)) {
    // The factory gets the parsed values in the order of the labels list, so values[0] becomes
    // signatureRadius and values[1] maxVelocity.
    GraphSources(
        "Damage graph",
        listOf(signatureRadiusLabelLambda, maxVelocityLabelLambda),
        emptyGraphSourceRowLambda,
        damageTargetRowLambda,
    ) { name, values -> DamageTarget(name, values[0], values[1]) }
    GraphSources(
        "ECM graph",
        listOf(sensorStrengthLabelLambda),
        emptyEcmSourceRowLambda,
        ecmTargetRowLambda,
    ) { name, values -> EcmTarget(name, values[0]) }
}

/**
 * A target is added only when each of its fields holds a number.
 */
@Composable
private fun GraphSources(
    title: String,
    fieldLabels: List<@Composable () -> Unit>,
    fitRow: @Composable GridScope.GridRowScope.(GraphSource, Int) -> Unit,
    targetRow: @Composable GridScope.GridRowScope.(GraphSource, Int) -> Unit,
    newTarget: (String, List<Double>) -> GraphSource,
) {
    // Targets live only in remembered state, so they are lost when this composable leaves the
    // composition.
    val targets = remember { mutableStateListOf<GraphSource>() }
    // One text state per label, paired with fieldLabels by index.
    val fields = remember { fieldLabels.map { mutableStateOf("") } }
    Text(title, Modifier.padding(vertical = IxlavikTheme.spacing.medium))
    VerticallyCenteredRow {
        fieldLabels.forEachIndexed { index, label ->
            TextField(fields[index].value, { fields[index].value = it }, label = label)
            HSpacer(IxlavikTheme.spacing.medium)
        }
        Button(onClick = {
            val values = fields.map { it.value.toDoubleOrNull() }
            if (null !in values) targets += newTarget("Target ${targets.size + 1}", values.map { it!! })
        }) {
            Text("Add")
        }
    }
    // Three columns of 200, 120 and 120 dp: the name, then up to two figures.
    Grid(listOf(200, 120, 120).map { it.dp }) {
        (listOf(GraphSource("Current fit")) + targets).forEachIndexed { index, source ->
            GridRow {
                // Column 0 holds the name and the row composable starts at column 1. Index 0 is
                // always the prepended "Current fit" source, so only it gets fitRow; every later
                // row gets targetRow.
                TextCell(0, source.name)
                (if (index == 0) fitRow else targetRow)(this, source, 1)
            }
        }
    }
}
