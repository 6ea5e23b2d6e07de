/*
 * Small building blocks for the fit editor: a two-column table of values and descriptions used for
 * the keys tooltip, a placeholder icon for each item kind, a price label, and the default content
 * of a suggestion row. The suggestion row reads the shared price setting each time it draws, so
 * toggling that setting adds or drops its price column.
 */
package ixlavik.ui.fiteditor

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import compose.utils.HSpacer
import compose.utils.VerticallyCenteredRow
import eve.data.EveItemType
import eve.data.asIsk
import ixlavik.IxlavikContext
import ixlavik.ui.IxlavikTheme

class ValueWithDescription(val value: String, val description: String)

/**
 * The array overload only wraps the array as a list, so both call styles share one layout.
 */
@Composable
fun ValueWithDescriptionTable(items: Array<ValueWithDescription>) = ValueWithDescriptionTable(items.asList())

@Composable
fun ValueWithDescriptionTable(items: List<ValueWithDescription>) = Column(Modifier.padding(IxlavikTheme.spacing.medium)) {
    for (item in items) {
        VerticallyCenteredRow {
            // Values are right-aligned in a fixed 100 dp column, so the descriptions start at the
            // same x on every row.
            Text(item.value, Modifier.width(100.dp), textAlign = TextAlign.End)
            HSpacer(IxlavikTheme.spacing.medium)
            Text(item.description)
        }
    }
}

@Composable
fun FitEditorKeyShortcutsTooltip() = ValueWithDescriptionTable(
    arrayOf(
        ValueWithDescription("Enter", "fit the first suggested item"),
        ValueWithDescription("Escape", "close the suggestions"),
    )
)

/**
 * A placeholder: a solid shape in the colour of the item's kind (resources `icons/items/<kind>.png`).
 */
@Composable
fun DefaultSuggestedEveItemTypeIcon(itemType: EveItemType) = Image(
    painterResource("icons/items/${itemType::class.simpleName}.png"),
    null,
    Modifier.size(16.dp)
)

@Composable
fun ItemPrice(item: EveItemType, textAlign: TextAlign, modifier: Modifier = Modifier) =
    Text(item.price.asIsk(), modifier, textAlign = textAlign)

@Composable
fun RowScope.DefaultSuggestedEveItemTypeContent(itemType: EveItemType, text: String) {
    DefaultSuggestedEveItemTypeIcon(itemType)
    HSpacer(IxlavikTheme.spacing.small)
    // weight(1f) gives the name the space left after the icon and the fixed-width price, which
    // keeps prices aligned at the right edge.
    Text(text, Modifier.weight(1f))
    if (IxlavikContext.settings.prices.showInFitEditorSuggestedItems) {
        ItemPrice(itemType, TextAlign.End, Modifier.width(IxlavikTheme.sizes.fitEditorSuggestedItemsPriceWidth))
    }
}
