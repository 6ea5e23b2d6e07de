/*
 * Supplies composable pieces for the ECM effectiveness graph: empty source-row cells, target-row
 * info cells and a sensor strength label.
 */
package ixlavik.ui.graphs

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import compose.widgets.GridScope

internal val emptyEcmSourceRowLambda: @Composable (GridScope.GridRowScope.(GraphSource, Int) -> Unit) = { _, _ -> }

/**
 * The cast requires every row passed here to hold an EcmTarget.
 */
internal val ecmTargetRowLambda: @Composable (GridScope.GridRowScope.(GraphSource, Int) -> Unit) = { graphSource, firstInfoColumnIndex ->
    EcmTargetRowInfoCells(graphSource as EcmTarget, firstInfoColumnIndex)
}

internal val sensorStrengthLabelLambda: @Composable (() -> Unit) = {
    Text("Sensor Strength")
}
