/*
 * Pairs a text with a tooltip composable and shows it as text that reveals the tooltip on hover,
 * either alone or in a grid cell.
 */
package ixlavik.ui.widgets

import androidx.compose.foundation.TooltipArea
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import compose.widgets.GridScope

class TextAndTooltip(val text: String, val tooltip: @Composable () -> Unit)

@Composable
fun TextWithTooltip(value: TextAndTooltip) = TooltipArea(tooltip = { Surface(elevation = 4.dp) { value.tooltip() } }) {
    Text(value.text)
}

/**
 * A null value still takes the cell at index, leaving it empty.
 */
@Composable
fun GridScope.GridRowScope.TextAndTooltipCell(index: Int, value: TextAndTooltip?) = Cell(index) {
    if (value != null) TextWithTooltip(value)
}
