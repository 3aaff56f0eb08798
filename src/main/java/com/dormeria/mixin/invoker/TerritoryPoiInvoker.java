/*
 * Exposes a static factory that Mixin binds to TerritoryPoi's constructor, so other code can build
 * a territory POI from a profile supplier, territory info and a fake flag.
 */
package com.dormeria.mixin.invoker;

import com.wynntils.models.territories.profile.TerritoryProfile;
import com.wynntils.models.territories.type.TerritoryInfo;
import com.wynntils.services.map.pois.TerritoryPoi;
import java.util.function.Supplier;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Reaches TerritoryPoi's private constructor.
 */
@Mixin(TerritoryPoi.class)
public interface TerritoryPoiInvoker {
    /**
     * When the mixin is applied, Mixin replaces this body with the constructor call, so the
     * AssertionError is only thrown if the invoker was never applied.
     */
    @Invoker("<init>")
    static TerritoryPoi create(Supplier<TerritoryProfile> profileSupplier, TerritoryInfo territoryInfo, boolean isFake) {
        throw new AssertionError();
    }
}
