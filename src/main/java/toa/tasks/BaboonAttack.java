/*
 * Pairs the actor that attacked with the protection prayer that blocks its hit, as queued per tick
 * by the prayer task. Lombok's @Value makes both fields private and final and generates getters.
 * equals and hashCode are written out explicitly.
 */
package toa.tasks;

import lombok.Value;
import net.runelite.api.Actor;
import net.runelite.api.Prayer;

@Value
final class BaboonAttack {
    Actor baboon;
    Prayer style;

    @Override
    public boolean equals(Object o) {
        // Two attacks are equal when both the actor and the style match, and two null values count
        // as equal.
        if (o == this) return true;
        if (!(o instanceof BaboonAttack)) return false;

        BaboonAttack other = (BaboonAttack) o;

        Actor $baboon = this.getBaboon();
        Actor other$baboon = other.getBaboon();

        if ($baboon == null ? other$baboon != null : !$baboon.equals(other$baboon))
            return false;

        Prayer $style = this.getStyle();
        Prayer other$style = other.getStyle();

        if ($style == null ? other$style != null : !$style.equals(other$style))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // The result starts at 1; each field multiplies it by 59 and then adds its own hash, or 43
        // for null. With both fields null: (1×59+43)×59+43 = 6061.
        int PRIME = 59;
        int result = 1;

        Actor $baboon = this.getBaboon();
        result = result * PRIME + ($baboon == null ? 43 : $baboon.hashCode());

        Prayer $style = this.getStyle();
        result = result * PRIME + ($style == null ? 43 : $style.hashCode());

        return result;
    }

    @Override
    public String toString() {
        return "BabboonPrayerHandler.BaboonAttack(baboon=" + this.getBaboon() + ", style=" + this.getStyle() + ")";
    }

}
