/*
 * Maps each named action icon to an image resource and draws it at a fixed 16 dp. Each named
 * function calls Icon with its resource base name, and that name also becomes the image's content
 * description. Adding an icon takes both a function and a matching PNG under icons/.
 */
package ixlavik.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * Placeholder icons: each a solid shape in a colour of its own (resources `icons/<name>.png`).
 */
object Icons {

    /**
     * painterResource loads "icons/<name>.png" from the resources, so that file must exist for the
     * icon to draw.
     */
    @Composable
    fun Icon(name: String) = Image(painterResource("icons/$name.png"), name, Modifier.size(16.dp))

    @Composable fun EveItemInfo() = Icon("info")
    @Composable fun Copy() = Icon("copy")
    @Composable fun CopyWithOptions() = Icon("copy-with-options")
    @Composable fun Edit() = Icon("edit")
    @Composable fun Hashtag() = Icon("hashtag")
    @Composable fun Prices() = Icon("prices")
    @Composable fun PackForBattle() = Icon("pack-for-battle")
    @Composable fun LoadCharges() = Icon("load-charges")
    @Composable fun OptimizeFit() = Icon("optimize-fit")
    @Composable fun Delete() = Icon("delete")
    @Composable fun PlusOne() = Icon("plus-one")
    @Composable fun MinusOne() = Icon("minus-one")
    @Composable fun MoveUp() = Icon("move-up")
    @Composable fun MoveDown() = Icon("move-down")
    @Composable fun Cut() = Icon("cut")
    @Composable fun Paste() = Icon("paste")
    @Composable fun AddToCargo() = Icon("add-to-cargo")
    @Composable fun EditMutation() = Icon("edit-mutation")
    @Composable fun RevertMutation() = Icon("revert-mutation")
    @Composable fun OpenInNew() = Icon("open-in-new")
}
