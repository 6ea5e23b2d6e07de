/*
 * Lays out one row of the subsystem auto-suggest list inside a RowScope: icon, then the name
 * taking all leftover width through its weight, then right-aligned caption columns for fit
 * resources and the short effect description. A missing resource text or description becomes an
 * empty string, so the columns still line up across rows. A price column follows only when the
 * price setting for suggested items is on.
 */
package ixlavik.ui.fiteditor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import compose.utils.HSpacer
import eve.data.SubsystemType
import ixlavik.IxlavikContext
import ixlavik.ui.IxlavikTheme
import ixlavik.ui.fiteditor.effectcolumn.displayedSubsystemFitResources
import ixlavik.ui.fiteditor.effectcolumn.shortEffectDescription

/**
 * The lambda receives the subsystem and its display string, so the same type can be shown under
 * any label the list chooses.
 */
internal val subsystemItemLambda: @Composable (RowScope.(SubsystemType, String) -> Unit) = { subsystemType, displayString ->
    DefaultSuggestedEveItemTypeIcon(subsystemType)

    Text(displayString, Modifier.weight(1f))
    HSpacer(IxlavikTheme.spacing.medium)
    Text(
        displayedSubsystemFitResources(subsystemType)?.text ?: "",
        style = IxlavikTheme.textStyles.caption,
        textAlign = TextAlign.End
    )

    HSpacer(IxlavikTheme.spacing.small)
    Text(
        subsystemType.shortEffectDescription() ?: "",
        style = IxlavikTheme.textStyles.caption,
        modifier = Modifier.width(IxlavikTheme.sizes.fitEditorSubsystemEffectDescriptionInAutoSuggestWidth),
        textAlign = TextAlign.End
    )

    if (IxlavikContext.settings.prices.showInFitEditorSuggestedItems) {
        // A fixed width keeps prices aligned as a column whatever their text length.
        ItemPrice(
            item = subsystemType,
            textAlign = TextAlign.End,
            modifier = Modifier.width(IxlavikTheme.sizes.fitEditorSuggestedItemsPriceWidth)
        )
    }
}
