/*
 * Supplies composable pieces for the damage graph: per-row info cells for sources and targets, and
 * the two axis label texts.
 */
package ixlavik.ui.graphs

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import compose.widgets.GridScope

/**
 * Source rows get no extra info cells.
 */
internal val emptyGraphSourceRowLambda: @Composable (GridScope.GridRowScope.(GraphSource, Int) -> Unit) = { _, _ -> }

/**
 * Only valid for target rows, because the cast fails for any other GraphSource.
 */
internal val damageTargetRowLambda: @Composable (GridScope.GridRowScope.(GraphSource, Int) -> Unit) = { graphSource, firstInfoColumnIndex ->
    DamageTargetRowInfoCells(graphSource as DamageTarget, firstInfoColumnIndex)
}

internal val signatureRadiusLabelLambda: @Composable (() -> Unit) = {
    Text("Signature Radius")
}

internal val maxVelocityLabelLambda : @Composable (() -> Unit) = {
    Text("Max. Velocity")
}
