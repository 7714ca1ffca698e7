// Stand-in for Minecraft's LanguageManager (class_1076): the client's chosen language.
package net.minecraft;

public class class_1076 {
    private String language = "fr_fr";

    public String method_4669() { return language; }

    public void setLanguage(String language) { this.language = language; }
}
