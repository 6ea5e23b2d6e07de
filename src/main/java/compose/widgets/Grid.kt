/*
 * Lays out a table by offsets instead of a row layout. Each row is a Box, and each cell inside it
 * is padded from the start by the summed widths of the columns before it and sized to its own
 * column's width. GridScope hands the same width list to every row scope, so a cell with a given
 * index sits at the same x in the header and in every body row. All cells of one row share that
 * Box and are centred vertically at its start.
 */
package compose.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * A grid whose rows put each cell at a column index; the columns have the widths given here, so a
 * column lines up across the header and all rows.
 */
@Composable
fun Grid(columnWidths: List<Dp>, content: @Composable GridScope.() -> Unit) =
    Column { GridScope(columnWidths).content() }

class GridScope(private val columnWidths: List<Dp>) {

    open class GridRowScope(private val columnWidths: List<Dp>) {

        @Composable
        fun Cell(index: Int, content: @Composable () -> Unit) = Box(
            Modifier
                .padding(start = columnWidths.take(index).fold(0.dp, Dp::plus))
                .width(columnWidths[index])
        ) {
            content()
        }
    }

    @Composable
    fun GridRow(content: @Composable GridRowScope.() -> Unit) =
        Box(contentAlignment = Alignment.CenterStart) { GridRowScope(columnWidths).content() }

    @Composable
    fun HeaderRow(content: @Composable HeaderRowScope.() -> Unit) =
        Box(contentAlignment = Alignment.CenterStart) { HeaderRowScope(columnWidths).content() }
}

/**
 * HeaderRowScope adds only EmptyCell, which places an empty box of its column's width at the
 * column's offset.
 */
class HeaderRowScope(columnWidths: List<Dp>) : GridScope.GridRowScope(columnWidths) {

    @Composable
    fun EmptyCell(index: Int) = Cell(index) {}
}

/**
 * TextCell is declared on GridRowScope, so it works in header rows and body rows alike.
 */
@Composable
fun GridScope.GridRowScope.TextCell(index: Int, text: String) = Cell(index) { Text(text) }
