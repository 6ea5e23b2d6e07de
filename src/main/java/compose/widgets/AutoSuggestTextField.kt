/*
 * Keeps the typed text and an open flag as remembered state, and derives the suggestion list from
 * them again on every recomposition. A text field is drawn above one clickable row per suggestion.
 * Typing stores the text and reopens the list. Picking, by click or by Enter, reports the item and
 * empties the text, so the list stays empty until the next keystroke.
 */
package compose.widgets

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp

/**
 * The fallback row content is the item's text alone, with no icon.
 */
@Composable
fun defaultTextItemContent(text: String) = Text(text)

/**
 * A text field that suggests items while the user types. Clicking a suggestion, or Enter for the
 * first one, hands it to [onPick] and clears the text; Escape closes the suggestions.
 */
@Composable
fun <T> AutoSuggestTextField(
    suggestions: (String) -> List<T>,
    itemText: (T) -> String,
    onPick: (T) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    itemContent: @Composable RowScope.(T, String) -> Unit = { _, text -> defaultTextItemContent(text) },
) {
    var text by remember { mutableStateOf("") }
    var expanded by remember { mutableStateOf(false) }
    // suggestions is called again on each recomposition with the current text; blank text such as
    // "  ", or a closed list, gives no items and skips the call.
    val items = if (expanded && text.isNotBlank()) suggestions(text) else emptyList()
    // pick leaves expanded as it is. Because the text becomes empty, no items are derived until
    // the user types again, and typing sets expanded back to true.
    fun pick(item: T) {
        onPick(item)
        text = ""
    }

    Column(modifier) {
        TextField(
            value = text,
            onValueChange = { text = it; expanded = true },
            placeholder = { Text(placeholder) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().onPreviewKeyEvent {
                // Only key-down events are handled; other event types return false and pass on.
                // Enter and Escape return true, so they are consumed here.
                if (it.type != KeyEventType.KeyDown) false
                else when (it.key) {
                    // Enter with no suggestions does nothing, but it is still consumed.
                    Key.Enter -> { items.firstOrNull()?.let(::pick); true }
                    // Escape hides the list but keeps the text; the next edit opens it again.
                    Key.Escape -> { expanded = false; true }
                    else -> false
                }
            }
        )
        for (item in items) {
            Row(
                Modifier.fillMaxWidth().clickable { pick(item) }.padding(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each row gets the item together with its display text from itemText.
                itemContent(item, itemText(item))
            }
        }
    }
}
