/*
 * Checks shared Compose helpers: the enabled composition local and its alpha helper, inclusive
 * rectangle containment, the column placement of grid cells, and the auto-suggest field.
 */
package compose

import androidx.compose.material.ContentAlpha
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.unit.dp
import compose.utils.LocalEnabled
import compose.utils.ProvideEnabled
import compose.utils.contains
import compose.utils.enabled
import compose.widgets.AutoSuggestTextField
import compose.widgets.Grid
import compose.widgets.TextCell
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class ComposeTest {

    @get:Rule
    val rule = createComposeRule()

    @Test
    fun contentIsEnabledWhereNoProvideEnabledIsAbove() {
        val seen = mutableListOf<Any>()
        rule.setContent {
            // Outside any ProvideEnabled, LocalEnabled is true; enabled(true) gives full alpha 1,
            // and enabled(false) equals ContentAlpha.disabled.
            seen.addAll(listOf(LocalEnabled.current, ContentAlpha.enabled(true), ContentAlpha.enabled(false) == ContentAlpha.disabled))
            ProvideEnabled(false) { seen += LocalEnabled.current }
        }
        rule.waitForIdle()
        // The list follows the order of the writes: the three values from the outer scope, then
        // false from inside ProvideEnabled(false).
        assertEquals(listOf(true, 1f, true, false), seen)
    }

    @Test
    fun rectContainsWithInclusiveEdges() {
        val rect = Rect(0f, 0f, 10f, 10f)
        assertTrue(rect in rect)
        assertTrue(Rect(5f, 0f, 10f, 4f) in rect)
        // Edges count as inside, but a right edge at 10.5, past 10, does not.
        assertFalse(Rect(5f, 0f, 10.5f, 4f) in rect)
    }

    @Test
    fun gridPutsEachCellAtItsColumn() {
        rule.setContent {
            Grid(listOf(50.dp, 80.dp, 60.dp)) {
                HeaderRow {
                    EmptyCell(0)
                    TextCell(2, "Header")
                }
                GridRow { TextCell(2, "Cell") }
            }
        }
        // Column 2 starts after the 50 and 80 dp columns, so at 130 dp, in the header row and the
        // body row alike.
        for (text in listOf("Header", "Cell")) assertEquals(130.dp, rule.onNodeWithText(text).getUnclippedBoundsInRoot().left)
    }

    @Test
    fun autoSuggestFieldSuggestsWhatMatchesAndHandsOverThePick() {
        var picked: String? = null
        rule.setContent {
            // Suggestions are the names that contain the typed text, each shown as itself, and a
            // pick stores the name in picked.
            AutoSuggestTextField({ text -> listOf("Rifter", "Tengu").filter { it.contains(text) } }, { it }, { picked = it })
        }
        val field = rule.onNode(hasSetTextAction())
        // "ift" matches Rifter only.
        field.performTextInput("ift")
        rule.onNodeWithText("Tengu").assertDoesNotExist()
        rule.onNodeWithText("Rifter").performClick()
        assertEquals("Rifter", picked)
        // Replacing the text with one that matches nothing leaves no suggestion shown.
        field.performTextReplacement("xyz")
        rule.onNodeWithText("Rifter").assertDoesNotExist()
        rule.onNodeWithText("Tengu").assertDoesNotExist()
    }
}
