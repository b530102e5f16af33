// Stand-in for Fabric Loader's ClientModInitializer; not Fabric's code.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
