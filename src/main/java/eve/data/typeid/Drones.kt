package eve.data.typeid

import eve.data.DroneType
import eve.data.EveData

// A drone is of a kind when the game data gives it that kind's effect attribute.

fun EveData.isCombatDrone(droneType: DroneType) = "damageMultiplier" in droneType.attributes

fun EveData.isEcmDrone(droneType: DroneType) = "ecmStrength" in droneType.attributes

fun EveData.isEnergyNeutralizerDrone(droneType: DroneType) = "energyNeutralizerAmount" in droneType.attributes

fun EveData.isSensorDampeningDrone(droneType: DroneType) = "maxTargetRangeBonus" in droneType.attributes

fun EveData.isStasisWebifyingDrone(droneType: DroneType) = "speedFactor" in droneType.attributes

fun EveData.isTargetPaintingDrone(droneType: DroneType) = "signatureRadiusBonus" in droneType.attributes

fun EveData.isTrackingDisruptingDrone(droneType: DroneType) = "trackingSpeedBonus" in droneType.attributes
