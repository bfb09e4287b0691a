package gg.normetro.autotoa;

import net.runelite.api.Prayer;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;

import toa.tasks.PathRoom;

public interface TOAConfig {
    default ConfigStorageBox<BankLoadout> loadout() {
        return new ConfigStorageBox<>(new BankLoadout(false));
    }

    default PathRoom firstRoom() {
        return PathRoom.APMEKEN;
    }

    default PathRoom secondRoom() {
        return PathRoom.CRONDIS;
    }

    default PathRoom thirdRoom() {
        return PathRoom.SCABARAS;
    }

    default PathRoom fourthRoom() {
        return PathRoom.HET;
    }

    default CombatPrayer meleePrayer() {
        return CombatPrayer.PIETY;
    }

    default CombatPrayer rangePrayer() {
        return CombatPrayer.RIGOUR;
    }

    default CombatPrayer magePrayer() {
        return CombatPrayer.AUGURY;
    }

    default ConfigStorageBox<EquipmentSetup> babaAttackStyle() {
        return new ConfigStorageBox<>();
    }

    default ConfigStorageBox<EquipmentSetup> babaSpecialStyle() {
        return new ConfigStorageBox<>();
    }

    default ConfigStorageBox<EquipmentSetup> babaBaboonAttackStyle() {
        return new ConfigStorageBox<>();
    }

    default ConfigStorageBox<EquipmentSetup> babaBoulderAttackStyle() {
        return new ConfigStorageBox<>();
    }

    default ConfigStorageBox<EquipmentSetup> meleeGearAkkha() {
        return new ConfigStorageBox<>();
    }

    default ConfigStorageBox<EquipmentSetup> mageGearAkkha() {
        return new ConfigStorageBox<>();
    }

    default ConfigStorageBox<EquipmentSetup> shadowAttackStyle() {
        return new ConfigStorageBox<>();
    }

    default ConfigStorageBox<EquipmentSetup> gearSwapZebak() {
        return new ConfigStorageBox<>();
    }

    default ConfigStorageBox<EquipmentSetup> specGearZebak() {
        return new ConfigStorageBox<>();
    }

    default ConfigStorageBox<EquipmentSetup> kephriSwarm() {
        return new ConfigStorageBox<>();
    }

    default ConfigStorageBox<EquipmentSetup> kephriGearSwap() {
        return new ConfigStorageBox<>();
    }

    default ConfigStorageBox<EquipmentSetup> kephriMelee() {
        return new ConfigStorageBox<>();
    }

    default ConfigStorageBox<EquipmentSetup> kephriRanger() {
        return new ConfigStorageBox<>();
    }

    default ConfigStorageBox<EquipmentSetup> kephriMager() {
        return new ConfigStorageBox<>();
    }

    default ConfigStorageBox<EquipmentSetup> obeliskGear() {
        return new ConfigStorageBox<>();
    }

    default ConfigStorageBox<EquipmentSetup> mageP2Warden() {
        return new ConfigStorageBox<>();
    }

    default ConfigStorageBox<EquipmentSetup> rangedP2Warden() {
        return new ConfigStorageBox<>();
    }

    default ConfigStorageBox<EquipmentSetup> skullsGear() {
        return new ConfigStorageBox<>();
    }

    default ConfigStorageBox<EquipmentSetup> finalWardenGear() {
        return new ConfigStorageBox<>();
    }

    default ConfigStorageBox<EquipmentSetup> finalWardenSpec() {
        return new ConfigStorageBox<>();
    }

    default boolean dehydration() {
        return false;
    }

    default boolean overlyDraining() {
        return false;
    }

    default boolean redX() {
        return false;
    }

    default boolean keepBack() {
        return false;
    }

    default boolean disableHopping() {
        return false;
    }

    default String worldsHopping() {
        return "";
    }

    default boolean anonymize() {
        return false;
    }

    // The offensive prayer chosen for each combat style
    enum CombatPrayer {
        PIETY(Prayer.PIETY),
        CHIVALRY(Prayer.CHIVALRY),
        ULTIMATE_STRENGTH(Prayer.ULTIMATE_STRENGTH),
        RIGOUR(Prayer.RIGOUR),
        EAGLE_EYE(Prayer.EAGLE_EYE),
        AUGURY(Prayer.AUGURY);

        private final Prayer prayer;

        CombatPrayer(Prayer prayer) {
            this.prayer = prayer;
        }

        public Prayer getPrayer() {
            return prayer;
        }
    }
}
