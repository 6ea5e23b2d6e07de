/*
 * Small Compose helpers shared across the UI: an enabled flag passed down the tree through a
 * composition local, alpha values that dim disabled content, a hover-driven background modifier,
 * rectangle containment, and shorthand rows, spacers and a zero DpRect. ProvideEnabled sets only
 * the flag and ProvideEnabledLocalContentAlpha sets only content alpha, so callers wanting both
 * must nest them.
 */
package compose.utils

import androidx.compose.foundation.background
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.ContentAlpha
import androidx.compose.material.DropdownMenuState
import androidx.compose.material.LocalContentAlpha
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.dp

/**
 * Defaults to true, so content reads as enabled unless an ancestor provides false through
 * ProvideEnabled.
 */
val LocalEnabled: ProvidableCompositionLocal<Boolean> = compositionLocalOf { true }

@Composable
fun ContentAlpha.enabled(enabled: Boolean): Float = if (enabled) 1f else disabled

@Composable
fun Color.withEnabledAlpha(enabled: Boolean) =
    if (enabled) this
    else copy(alpha = ContentAlpha.disabled)

@Composable
fun ProvideEnabledLocalContentAlpha(
    enabled: Boolean,
    content: @Composable () -> Unit
) {
    CompositionLocalProvider(
        LocalContentAlpha provides ContentAlpha.enabled(enabled),
        content = content,
    )
}

@Composable
fun ProvideEnabled(
    enabled: Boolean,
    content: @Composable () -> Unit
) {
    CompositionLocalProvider(
        LocalEnabled provides enabled,
        content = content,
    )
}

fun DropdownMenuState.close() {
    status = DropdownMenuState.Status.Closed
}

/**
 * All edges are inclusive, so a rect contains itself, and (0,0,10,10) contains (0,0,10,5).
 */
operator fun Rect.contains(rect: Rect): Boolean =
    rect.left >= left && rect.right <= right && rect.top >= top && rect.bottom <= bottom

/**
 * composed gives each modified element its own remembered interaction source, so elements do not
 * share hover state.
 */
fun Modifier.backgroundOnHover(color: Color) = composed {
    val interactionSource = remember { MutableInteractionSource() }
    val isHovered by interactionSource.collectIsHoveredAsState()

    // hoverable must use the same interaction source that collectIsHoveredAsState observes,
    // otherwise isHovered would never change.
    this.hoverable(interactionSource).background(if (isHovered) color else Color.Transparent)
}

@Composable
inline fun VerticallyCenteredRow(
    modifier: Modifier = Modifier,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    noinline content: @Composable RowScope.() -> Unit
) = Row(
    modifier = modifier,
    horizontalArrangement = horizontalArrangement,
    verticalAlignment = Alignment.CenterVertically,
    content = content,
)

@Composable
fun HSpacer(width: Dp = 0.dp) = Spacer(Modifier.width(width))

@Composable
fun VSpacer(height: Dp = 0.dp) = Spacer(Modifier.height(height))

/**
 * Kept in one private value so each read of Zero returns the same instance.
 */
private val ZeroDpRect = DpRect(0.dp, 0.dp, 0.dp, 0.dp)

val DpRect.Companion.Zero: DpRect
    get() = ZeroDpRect
