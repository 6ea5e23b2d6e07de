/*
 * Compose UI tests that render IxlavikScreens with a fit collection kept in a temporary file and a
 * recording clipboard, switch screens by clicking their labels, then type, click and read nodes by
 * text. The helpers assume the editor has a single text field and one "Actions" button per row.
 * The assertions check the UI, the clipboard and the stored file.
 */
package ixlavik.ui

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.text.AnnotatedString
import ixlavik.IxlavikScreens
import ixlavik.fitting.FitSerializer
import ixlavik.utils.StoredCollection
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class ScreensTest {

    @get:Rule
    val rule = createComposeRule()

    /**
     * JUnit builds a new instance per test, so each test starts from its own empty file. Later
     * assertions reopen this file to check what was saved.
     */
    private val fitFile = File.createTempFile("fit", "").apply { deleteOnExit() }

    /**
     * Keeps the last text set and returns it from getText, so tests can read what Copy produced.
     */
    private val clipboard = object : ClipboardManager {
        var copied: AnnotatedString? = null

        override fun setText(annotatedString: AnnotatedString) {
            copied = annotatedString
        }

        override fun getText() = copied
    }

    private fun showScreens(screen: String) {
        rule.setContent {
            CompositionLocalProvider(LocalClipboardManager provides clipboard) {
                IxlavikScreens(StoredCollection(fitFile, FitSerializer))
            }
        }
        rule.onNodeWithText(screen).performClick()
    }

    @OptIn(ExperimentalTestApi::class)
    private fun fitItems(vararg names: String) {
        for (name in names) {
            // onNode requires exactly one match, so this fails if the screen shows more than one
            // editable field.
            rule.onNode(hasSetTextAction()).performTextInput(name)
            rule.onNode(hasSetTextAction()).performKeyInput { pressKey(Key.Enter) }
        }
    }

    private fun rowAction(row: Int, action: String) {
        // Rows are counted by their "Actions" buttons from top to bottom in the current order,
        // which shifts after moves and removals.
        rule.onAllNodesWithText("Actions")[row].performClick()
        rule.onNodeWithText(action).performClick()
    }

    @Test
    fun fitEditorFitsTypedItemsCopiesAndKeepsTheFit() {
        showScreens("Fit Editor")
        fitItems("Rifter", "AutoCannon", "EMP S", "Hobgoblin", "Hobgoblin")
        rule.onNodeWithText("125mm Gatling AutoCannon I (EMP S)").assertExists()
        // U+202F narrow no-break spaces separate numbers from units, so plain spaces would not
        // match.
        rule.onNodeWithText("1.2\u202fkm + 4\u202fkm").assertExists()
        rule.onNodeWithText("Hobgoblin I x2").assertExists()
        rule.onNodeWithText("Fit Actions").performClick()
        rule.onNodeWithText("Copy").performClick()
        val text = "Rifter\n125mm Gatling AutoCannon I, EMP S\nHobgoblin I x2"
        assertEquals(text, clipboard.copied?.text)
        // Reopening from the file shows the fit was saved. single() also asserts that exactly one
        // fit was stored.
        assertEquals(text, StoredCollection(fitFile, FitSerializer).items.single().asText())
    }

    @Test
    fun fitEditorRowActionsRunAndCloseTheirMenu() {
        showScreens("Fit Editor")
        fitItems("AutoCannon", "Light Missile", "Hobgoblin")
        rowAction(0, "Move down")
        rule.onNodeWithText("Move down").assertDoesNotExist()
        // The rows start as AutoCannon, Launcher, Hobgoblin. After row 0 moves down, the launcher
        // must sit above the cannon on screen.
        val tops = listOf("Light Missile Launcher I", "125mm Gatling AutoCannon I").map { rule.onNodeWithText(it).getUnclippedBoundsInRoot().top }
        assertTrue(tops[0] < tops[1])
        // Row 1 is now the autocannon, so removing it leaves the launcher at row 0 and Hobgoblin
        // at row 1.
        rowAction(1, "Remove")
        rule.onNodeWithText("125mm Gatling AutoCannon I").assertDoesNotExist()
        rowAction(1, "One more")
        rule.onNodeWithText("Hobgoblin I x2").assertExists()
        rowAction(1, "One less")
        rowAction(1, "One less")
        // Two "One less" clicks from a count of 2 remove the row. Substring matching catches
        // "Hobgoblin I" with or without a count.
        rule.onNodeWithText("Hobgoblin I", substring = true).assertDoesNotExist()
    }

    @Test
    fun priceSettingShowsAndHidesThePriceColumn() {
        showScreens("Fit Editor")
        for (shown in listOf(false, true)) {
            rule.onNodeWithText("Settings").performClick()
            // The first pass expects the column gone, so it starts shown, and the second click
            // turns it back on.
            rule.onAllNodes(isToggleable())[0].performClick()
            rule.onNodeWithText("Fit Editor").performClick()
            assertEquals(shown, rule.onAllNodesWithText("Price").fetchSemanticsNodes().isNotEmpty())
        }
    }

    /** Showing the rows loads the market singletons object. */
    @Test
    fun marketShowsEachGroupsItemsWithTheirKindsCells() {
        showScreens("Market")
        for ((group, cell) in listOf(
            "Frigates" to "41\u202fMW", "Rigs" to "100\u202fcalibration", "Cap Booster Charges" to "+25\u202fGJ",
            "Implants" to "+3 perception", "Missile Launchers" to "20\u202ftf",
        )) {
            rule.onNodeWithText(group).performClick()
            rule.onNodeWithText(cell).assertExists()
        }
        // Copy acts on Missile Launchers, the last group selected.
        rule.onNodeWithText("Copy").performClick()
        assertEquals("Light Missile Launcher I", clipboard.copied?.text)
    }

    @Test
    fun graphTargetsShowTheirFiguresAndFieldsWithoutNumbersAddNothing() {
        showScreens("Graphs")
        rule.onNodeWithText("Signature Radius").performTextInput("125")
        rule.onNodeWithText("Max. Velocity").performTextInput("300")
        // "strong" has no number, so by the test's contract it must add nothing.
        rule.onNodeWithText("Sensor Strength").performTextInput("strong")
        rule.onAllNodesWithText("Add")[0].performClick()
        rule.onAllNodesWithText("Add")[1].performClick()
        rule.onNodeWithText("125\u202fm").assertExists()
        rule.onNodeWithText("300\u202fm/s").assertExists()
        assertEquals(1, rule.onAllNodesWithText("Target 1").fetchSemanticsNodes().size)
    }
}
