package ixlavik.ui.market

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

import compose.widgets.GridScope

import eve.data.ChargeType
import eve.data.DroneType
import eve.data.EveItemType
import eve.data.ImplantType
import eve.data.ModuleType
import eve.data.ShipType

import ixlavik.ui.Icons

/**
 * Each block is cast to its typed row signature, which can't be checked, so the unchecked-cast
 * warning is suppressed for the whole object.
 */
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$MarketGroupItemsListKt` {
    /**
     * The blocks capture nothing, so one shared instance per key serves every caller; tracked =
     * false means the instance is not tracked for recomposition.
     */
    internal val `lambda$649038953` = composableLambdaInstance(
        key = 649038953,
        tracked = false,
        block = @Composable fun() { Icons.Copy() },
    ) as @Composable () -> Unit

    internal val `lambda$1476112590` = composableLambdaInstance(
        key = 1476112590,
        tracked = false,
        block = @Composable fun GridScope.GridRowScope.(it: ShipType) { ShipItemCells(it) },
    ) as @Composable GridScope.GridRowScope.(ShipType) -> Unit

    internal val `lambda$1886769134` = composableLambdaInstance(
        key = 1886769134,
        tracked = false,
        block = @Composable fun GridScope.GridRowScope.(it: ModuleType) { ModuleItemRow(it) },
    ) as @Composable GridScope.GridRowScope.(ModuleType) -> Unit

    internal val `lambda$610233388` = composableLambdaInstance(
        key = 610233388,
        tracked = false,
        block = @Composable fun GridScope.GridRowScope.(it: ModuleType) { RigItemRow(it) },
    ) as @Composable GridScope.GridRowScope.(ModuleType) -> Unit

    internal val `lambda$1344246496` = composableLambdaInstance(
        key = 1344246496,
        tracked = false,
        block = @Composable fun GridScope.GridRowScope.(it: ChargeType) { CapBoosterChargeItemRow(it) },
    ) as @Composable GridScope.GridRowScope.(ChargeType) -> Unit

    /**
     * Catch-all cells for any EveItemType; DroneType reuses the same cells through its own typed
     * instance below.
     */
    internal val `lambda$-1487298355` = composableLambdaInstance(
        key = -1487298355,
        tracked = false,
        block = @Composable fun GridScope.GridRowScope.(it: EveItemType) { DefaultItemCells(it) },
    ) as @Composable GridScope.GridRowScope.(EveItemType) -> Unit

    internal val `lambda$90438806` = composableLambdaInstance(
        key = 90438806,
        tracked = false,
        block = @Composable fun GridScope.GridRowScope.(it: DroneType) { DefaultItemCells(it) },
    ) as @Composable GridScope.GridRowScope.(DroneType) -> Unit

    internal val `lambda$-826344099` = composableLambdaInstance(
        key = -826344099,
        tracked = false,
        block = @Composable fun GridScope.GridRowScope.(it: ImplantType) { AttributeEnhancingImplant(it) },
    ) as @Composable GridScope.GridRowScope.(ImplantType) -> Unit
}
