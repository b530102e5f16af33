/*
 * Turns a clicked block position into a stable container identity: a type, dimension, canonical
 * position and, for double chests, the partner position plus facing and half names. A double chest
 * is reduced to the half with the smaller coordinates, compared x, then y, then z. Clicking either
 * half therefore yields the same canonical position and the same key(). Blocks that are not
 * chests, barrels or shulker boxes resolve to null, as do double-chest halves whose partner cannot
 * be confirmed.
 */
package com.calrolor.qmp.capture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2480;
import net.minecraft.class_2680;
import net.minecraft.class_2745;
import net.minecraft.class_2960;
import net.minecraft.class_3708;

@Environment(EnvType.CLIENT)
public final class ContainerIdentity {

    private ContainerIdentity() {}

    /**
     * GENERIC marks an unsupported block: resolve returns null for it, so no Id it produces
     * carries GENERIC.
     */
    @Environment(EnvType.CLIENT)
    public enum Type { CHEST, BARREL, SHULKER_BOX, GENERIC }

    @Environment(EnvType.CLIENT)
    public record Id(
            class_2960 dimension,
            Type type,
            class_2338 canonicalPos,
            class_2338 pairedPosOrNull,
            String chestFacing,       // null for non-chests
            String chestHalf          // left/right/single/null
    ) {
        /**
         * Built only from dimension, type and canonical x,y,z; facing, half and partner are left
         * out, so both halves of a double chest share one key. Example: a CHEST at 10,64,-5 gives
         * the dimension's string form followed by "|CHEST|10,64,-5".
         */
        public String key() {
            return dimension + "|" + type + "|" + canonicalPos.method_10263() + "," + canonicalPos.method_10264() + "," + canonicalPos.method_10260();
        }
    }

    public static Id resolve(class_1937 world, class_2960 dim, class_2338 clickedPos) {
        if (world == null || dim == null || clickedPos == null) return null;

        class_2680 st = world.method_8320(clickedPos);
        class_2248 block = st.method_26204();

        Type type = guessType(block);
        if (type == Type.GENERIC) return null;

        // A chest block lacking the field_10770 property skips this branch and ends as a plain
        // single Id with null facing and half.
        if (st.method_26204() instanceof class_2281 && st.method_28498(class_2281.field_10770)) {
            class_2745 chestType = st.method_11654(class_2281.field_10770);

            String facing = null;
            // A failed facing lookup leaves facing null instead of aborting the resolve.
            try {
                if (st.method_28498(class_2281.field_10768)) facing = st.method_11654(class_2281.field_10768).method_15434();
            } catch (Throwable ignored) {}

            // Exhaustive over the three class_2745 constants, mapping each to the half name stored
            // in the Id.
            String half = switch (chestType) {
                case field_12574 -> "left";
                case field_12571 -> "right";
                case field_12569 -> "single";
            };

            // A single chest is its own canonical position and has no partner.
            if (chestType == class_2745.field_12569) {
                return new Id(dim, Type.CHEST, clickedPos.method_10062(), null, facing, half);
            }

            class_2338 paired = findPairedChestSameBlock(world, clickedPos, st, block);
            // An unconfirmed partner yields null, so callers report failure instead of storing
            // half a chest under the wrong key.
            if (paired == null) return null;

            class_2338 canonical = canonicalize(clickedPos, paired);
            // other is whichever of the two positions canonicalize did not choose.
            class_2338 other = canonical.equals(clickedPos) ? paired : clickedPos;

            // normalize facing/half using canonical state (so everything is stable)
            String canFacing = facing;
            // Facing and half are re-read from the canonical block, so the Id describes the
            // canonical half whichever half was clicked; if that read throws, the clicked half's
            // values remain.
            String canHalf = half;
            try {
                class_2680 canonicalState = world.method_8320(canonical);
                if (canonicalState.method_28498(class_2281.field_10768)) canFacing = canonicalState.method_11654(class_2281.field_10768).method_15434();
                if (canonicalState.method_28498(class_2281.field_10770)) {
                    class_2745 ct = canonicalState.method_11654(class_2281.field_10770);
                    canHalf = switch (ct) {
                        case field_12574 -> "left";
                        case field_12571 -> "right";
                        case field_12569 -> "single";
                    };
                }
            } catch (Throwable ignored) {}

            return new Id(dim, Type.CHEST, canonical, other, canFacing, canHalf);
        }

        // Single containers: barrels, shulker boxes
        return new Id(dim, type, clickedPos.method_10062(), null, null, null);
    }

    private static Type guessType(class_2248 block) {
        if (block instanceof class_2281) return Type.CHEST;
        if (block instanceof class_3708) return Type.BARREL;
        if (block instanceof class_2480) return Type.SHULKER_BOX;
        return Type.GENERIC;
    }

    /**
     * Orders by x, then y, then z, and returns a on a full tie. Example: (5,64,10) against
     * (5,64,9) has equal x and y, and 10 > 9, so b is returned.
     */
    private static class_2338 canonicalize(class_2338 a, class_2338 b) {
        if (a.method_10263() != b.method_10263()) return a.method_10263() < b.method_10263() ? a : b;
        if (a.method_10264() != b.method_10264()) return a.method_10264() < b.method_10264() ? a : b;
        return a.method_10260() <= b.method_10260() ? a : b;
    }

    /**
     * Confirms a double-chest partner. It steps one block from pos in a direction derived from the
     * clicked facing (method_10170 for a field_12574 half, method_10160 otherwise) and returns
     * that position only if the block there passes every check below; otherwise it returns null.
     */
    private static class_2338 findPairedChestSameBlock(class_1937 world, class_2338 pos, class_2680 st, class_2248 originalBlock) {
        if (!st.method_28498(class_2281.field_10770)) return null;
        class_2745 type = st.method_11654(class_2281.field_10770);
        if (type == class_2745.field_12569) return null;
        if (!st.method_28498(class_2281.field_10768)) return null;

        class_2350 facing = st.method_11654(class_2281.field_10768);
        class_2350 dir = (type == class_2745.field_12574) ? facing.method_10170() : facing.method_10160();

        class_2338 neighbor = pos.method_10093(dir);
        class_2680 ns = world.method_8320(neighbor);

        if (!(ns.method_26204() instanceof class_2281)) return null;

        // The neighbour must be the very same chest block as the clicked one
        if (ns.method_26204() != originalBlock) return null;

        if (!ns.method_28498(class_2281.field_10770) || !ns.method_28498(class_2281.field_10768)) return null;

        class_2350 neighborFacing = ns.method_11654(class_2281.field_10768);
        // Both halves must share one facing.
        if (neighborFacing != facing) return null;

        class_2745 n = ns.method_11654(class_2281.field_10770);
        if (n == class_2745.field_12569) return null;

        // Must be complementary around the seam
        if (!((type == class_2745.field_12574 && n == class_2745.field_12571) ||
                (type == class_2745.field_12571 && n == class_2745.field_12574))) {
            return null;
        }

        return neighbor.method_10062();
    }
}
