/*
 * Keeps one lazily created instance. The first getInstance call builds it, and every later call
 * returns that same object whatever arguments are passed.
 */
package com.quarovex.apteka366.speller;

public class SpellerSingleton implements SpellerComponent {

    private static SpellerSingleton instance;

    private SpellerSingleton(SpellCheckerManager spellCheckerManager, YandexSpeller speller)
    {

    }

    public static SpellerSingleton getInstance(SpellCheckerManager spellCheckerManager, YandexSpeller speller)
    {
        if(instance == null)
        {
            instance = new SpellerSingleton(spellCheckerManager, speller);
        }

        return instance;
    }
}
