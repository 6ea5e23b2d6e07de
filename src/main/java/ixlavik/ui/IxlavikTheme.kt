/*
 * Fixed design values shared by screens: spacing steps, a caption text style, and set widths for
 * parts of the fit editor's suggestion rows.
 */
package ixlavik.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object IxlavikTheme {

    object spacing {
        val small = 4.dp
        val medium = 8.dp
    }

    object textStyles {
        val caption = TextStyle(fontSize = 12.sp, color = Color.DarkGray)
    }

    object sizes {
        val fitEditorSubsystemEffectDescriptionInAutoSuggestWidth = 200.dp
        val fitEditorSuggestedItemsPriceWidth = 140.dp
    }
}
