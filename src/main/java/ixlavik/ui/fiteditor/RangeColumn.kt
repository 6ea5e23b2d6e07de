/*
 * Builds the short range text and hover tooltip for a module or drone group in the fit editor's
 * range column. displayedModuleRange picks one source in a fixed order: the module's own optimal
 * range, then the loaded charge's missile range, warp disruption range, web range, and finally its
 * scan range. displayedDroneRange always takes the standard path. That path shows optimal and
 * falloff as text, or a drone group's MWD speed instead, and builds its tooltip from per-effect
 * attribute rows plus any signature and effect radius rows.
 */
package ixlavik.ui.fiteditor

import androidx.compose.runtime.Composable
import eve.data.DroneType
import eve.data.EveData
import eve.data.ModuleOrDroneType.EffectType
import eve.data.asDistance
import eve.data.asDistanceAu
import eve.data.asDistanceWithPrecision
import eve.data.asRange
import eve.data.asSpeed
import eve.data.asTrackingSpeed
import eve.data.fractionAsPercentage
import eve.data.millisAsTimeSec
import eve.data.typeid.isCombatDrone
import eve.data.typeid.isEcmDrone
import eve.data.typeid.isEnergyNeutralizerDrone
import eve.data.typeid.isSensorDampeningDrone
import eve.data.typeid.isStasisWebifyingDrone
import eve.data.typeid.isTargetPaintingDrone
import eve.data.typeid.isTrackingDisruptingDrone
import kotlin.math.ceil
import ixlavik.IxlavikContext
import ixlavik.fitting.Charge
import ixlavik.fitting.DroneGroup
import ixlavik.fitting.MissileRange
import ixlavik.fitting.Module
import ixlavik.fitting.ModuleOrDrone
import ixlavik.ui.widgets.TextAndTooltip

@Composable
fun displayedModuleRange(module: Module): TextAndTooltip? {
    // Checked first, so a module with its own optimal range never shows its charge's ranges.
    // standardDisplayedRange reads the Regular optimal range with !!, so this path expects that
    // value to be present.
    if (module.optimalRange != null) {
        return standardDisplayedRange(module)
    }

    // A module with no own optimal range and no loaded charge has nothing to show, and the column
    // cell stays empty.
    val loadedCharge = module.loadedCharge ?: return null

    // Missile range wins over the charge's other range attributes. missileDisplayedRange reads it
    // again with !! and depends on this non-null check.
    loadedCharge.missileRange?.let {
        return missileDisplayedRange(loadedCharge)
    }

    val warpDisruptionRange = loadedCharge.warpDisruptionRange?.doubleValue
    if (warpDisruptionRange != null) {
        return displayedRange(warpDisruptionRange)
    }

    val stasisWebRange = loadedCharge.stasisWebificationRange?.doubleValue
    if (stasisWebRange != null) {
        return displayedRange(stasisWebRange)
    }

    val baseScanRange = loadedCharge.baseScanRange?.doubleValue
    if (baseScanRange != null) {
        // Scan range is formatted in AU rather than as an ordinary distance, and the tooltip
        // repeats the same text.
        return TextAndTooltip(text = baseScanRange.asDistanceAu()) {
            ValueWithDescriptionTable(arrayOf(ValueWithDescription(
                value = baseScanRange.asDistanceAu(),
                description = "base range",
            )))
        }
    }

    return null
}

@Composable
fun displayedDroneRange(droneGroup: DroneGroup): TextAndTooltip {
    return standardDisplayedRange(droneGroup)
}

private fun standardDisplayedRange(item: ModuleOrDrone<*>): TextAndTooltip {
    // A drone group with an MWD speed shows that speed in the column in place of its range. The
    // tooltip still lists its range rows.
    if (item is DroneGroup && item.mwdSpeed != null) {
        val speed = item.mwdSpeed!!.doubleValue
        return TextAndTooltip(
            text = speed.asSpeed(),
        ) {
            ValueWithDescriptionTable(standardTooltipItems(item))
        }
    }

    val optimalRange = item.getOptimalRange(EffectType.Regular)!!.doubleValue
    // Falloff may be null; asRange then formats the optimal range with no falloff.
    val falloffRange = item.getFalloffRange(EffectType.Regular)?.doubleValue

    return TextAndTooltip(
        text = asRange(optimalRange, falloffRange),
    ) {
        ValueWithDescriptionTable(standardTooltipItems(item))
    }
}

private fun standardTooltipItems(item: ModuleOrDrone<*>): List<ValueWithDescription> {
    // Signature and effect radius rows apply only to modules. For drone groups both values are
    // null, so their rows are skipped.
    val signatureRadius = (item as? Module)?.signatureRadius?.doubleValue
    val aoeRange = (item as? Module)?.aoeRange?.doubleValue

    return with(IxlavikContext.eveData) {
        buildList(2) {
            if (item is DroneGroup) {
                val droneType = item.type
                val ewarName = droneType.getEwarName()
                // A combat drone that also has an e-war effect carries two sets of range
                // attributes. Both sets are listed, with prefixes to tell them apart, such as
                // "webification optimal range" and "damage optimal range".
                if (ewarName != null && isCombatDrone(droneType)) {
                    addAll(standardMetaAttributeItems(item, EffectType.Regular, descPrefix = "$ewarName "))
                    addAll(standardMetaAttributeItems(item, EffectType.Damage, descPrefix = "damage "))
                } else {
                    addAll(standardMetaAttributeItems(item, EffectType.Regular))
                }
            } else {
                addAll(standardMetaAttributeItems(item, EffectType.Regular))
            }

            if (signatureRadius != null) {
                add(signatureRadiusTooltipItem(signatureRadius))
            }

            if (aoeRange != null) {
                add(aoeRangeTooltipItem(aoeRange))
            }
        }
    }
}

/**
 * Gives the e-war label used as a tooltip prefix. The checks run in order, so a drone matching
 * several kinds gets the first matching label.
 */
context(EveData)
private fun DroneType.getEwarName(): String? {
    return when {
        isStasisWebifyingDrone(this) -> "webification"
        isEnergyNeutralizerDrone(this) -> "neutralization"
        isTrackingDisruptingDrone(this) -> "disruption"
        isTargetPaintingDrone(this) -> "target painting"
        isSensorDampeningDrone(this) -> "dampening"
        isEcmDrone(this) -> "jamming"
        else -> null
    }
}

private fun standardMetaAttributeItems(
    item: ModuleOrDrone<*>,
    effectType: EffectType,
    descPrefix: String = ""
): List<ValueWithDescription> {
    // The !! requires an optimal range for the requested effect type, including the Damage type
    // for e-war combat drones.
    val optimalRange = item.getOptimalRange(effectType)!!.doubleValue
    val falloffRange = item.getFalloffRange(effectType)?.doubleValue
    val trackingSpeed = item.getTrackingSpeed(effectType)?.doubleValue

    return buildList(2) {
        add(optimalRangeTooltipItem(optimalRange, descPrefix))
        // A zero falloff is treated like a missing one and gets no row.
        if (falloffRange != null && falloffRange != 0.0) {
            add(falloffTooltipItem(falloffRange, descPrefix))
        }
        if (trackingSpeed != null) {
            add(trackingSpeedTooltipItem(trackingSpeed, descPrefix))
        }
    }
}

private fun optimalRangeTooltipItem(
    optimal: Double,
    descPrefix: String,
) = ValueWithDescription(
    value = asTooltipDistance(optimal),
    description = descPrefix + "optimal range",
)

private fun falloffTooltipItem(
    falloff: Double,
    descPrefix: String,
) = ValueWithDescription(
    value = asTooltipDistance(falloff),
    description = descPrefix + "falloff range",
)

private fun trackingSpeedTooltipItem(
    trackingSpeed: Double,
    descPrefix: String,
) = ValueWithDescription(
    value = trackingSpeed.asTrackingSpeed(),
    description = descPrefix + "tracking speed",
)

private fun signatureRadiusTooltipItem(signatureRadius: Double) = ValueWithDescription(
    value = signatureRadius.asDistance(),
    description = "signature radius",
)

private fun aoeRangeTooltipItem(aoeRadius: Double) = ValueWithDescription(
    value = aoeRadius.asDistance(),
    description = "effect radius",
)

private fun missileDisplayedRange(charge: Charge): TextAndTooltip {
    val missileRange = charge.missileRange!!

    val velocity = charge.missileVelocity?.doubleValue
    val flightTime = charge.missileFlightTime?.doubleValue
    val explosionRadius = charge.missileExplosionRadius?.doubleValue
    val explosionVelocity = charge.missileExplosionVelocity?.doubleValue

    // Rows come in a fixed order: short and long range with their hit chances, then average flight
    // distance. After these come only the flight and explosion stats the charge actually has.
    val table = buildList(5) {
        add(ValueWithDescription(
            value = asTooltipDistance(missileRange.shortRange),
            description = "with ${asTooltipChance(missileRange.shortProbability)} chance"
        ))
        add(ValueWithDescription(
            value = asTooltipDistance(missileRange.longRange),
            description = "with ${asTooltipChance(missileRange.longProbability)} chance"
        ))
        add(ValueWithDescription(
            value = asTooltipDistance(missileRange.averageRange),
            description = "avg. flight distance"
        ))

        if (velocity != null) {
            add(ValueWithDescription(
                value = velocity.asSpeed(),
                description = "flight velocity"
            ))
        }

        if (flightTime != null) {
            add(ValueWithDescription(
                value = flightTime.millisAsTimeSec(),
                description = "flight time"
            ))
        }

        if (explosionRadius != null) {
            add(ValueWithDescription(
                value = explosionRadius.asDistance(),
                description = "explosion radius"
            ))
        }

        if (explosionVelocity != null) {
            add(ValueWithDescription(
                value = explosionVelocity.asSpeed(),
                description = "explosion velocity"
            ))
        }
    }

    return TextAndTooltip(
        text = missileRange.asString(),
    ) {
        ValueWithDescriptionTable(table)
    }
}

private fun displayedRange(range: Double): TextAndTooltip {
    return TextAndTooltip(
        text = range.asDistance(),
    ) {
        ValueWithDescriptionTable(
            arrayOf(ValueWithDescription(
                value = asTooltipDistance(range),
                description = "range",
            ))
        )
    }
}

/**
 * Tooltip distances keep one decimal place, and tooltip chances below are percentages with one
 * decimal place.
 */
private fun asTooltipDistance(value: Double) = value.asDistanceWithPrecision(1)

private fun asTooltipChance(value: Double) = value.fractionAsPercentage(1)

/**
 * The column text rounds the short range down and the long range up to whole kilometres, so the
 * shown span never narrows. For example, 12480 and 18020 become 12 and 19, shown as "12–19 km"
 * with an en dash and a narrow no-break space before the unit.
 */
private fun MissileRange.asString(): String {
    val short = (shortRange / 1000).toInt()
    val long = ceil(longRange / 1000).toInt()
    return "$short\u2013$long\u202fkm"
}
