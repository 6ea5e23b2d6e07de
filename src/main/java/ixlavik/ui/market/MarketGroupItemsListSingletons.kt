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
 * The Copy icon's block is cast to its function type, which can't be checked, so the unchecked-cast
 * warning is suppressed for the whole object. The row lambdas are typed values: a composable
 * lambda instance cast to a function type with parameters fails when the object loads.
 */
@Suppress("UNCHECKED_CAST")
object MarketGroupItemsListSingletons {
    /**
     * The blocks capture nothing, so one shared instance per key serves every caller; tracked =
     * false means the instance is not tracked for recomposition.
     */
    internal val copyIcon = composableLambdaInstance(
        key = 649038953,
        tracked = false,
        block = @Composable fun() { Icons.Copy() },
    ) as @Composable () -> Unit

    internal val shipItemCells: @Composable GridScope.GridRowScope.(ShipType) -> Unit = { ShipItemCells(it) }

    internal val moduleItemRow: @Composable GridScope.GridRowScope.(ModuleType) -> Unit = { ModuleItemRow(it) }

    internal val rigItemRow: @Composable GridScope.GridRowScope.(ModuleType) -> Unit = { RigItemRow(it) }

    internal val capBoosterChargeItemRow: @Composable GridScope.GridRowScope.(ChargeType) -> Unit = { CapBoosterChargeItemRow(it) }

    /**
     * Catch-all cells for any EveItemType; DroneType reuses the same cells through its own typed
     * lambda below.
     */
    internal val defaultItemCells: @Composable GridScope.GridRowScope.(EveItemType) -> Unit = { DefaultItemCells(it) }

    internal val droneItemCells: @Composable GridScope.GridRowScope.(DroneType) -> Unit = { DefaultItemCells(it) }

    internal val implantItemRow: @Composable GridScope.GridRowScope.(ImplantType) -> Unit = { AttributeEnhancingImplant(it) }
}
