/*
 * Holds one static RuleSource, built once at class load from three tables passed to buildRules.
 * The tables are the multi-letter Latin spellings, a letter-by-letter pair of strings, and the
 * Cyrillic-to-Latin pairs.
 */
package com.quarovex.apteka366.ui.tokenizer.config;

/**
 * Cyrillic and Latin spellings of one word: the single rules write Cyrillic letters in Latin ones
 * (convert), the multi rules read Latin letters as Cyrillic ones (split). Longer Latin keys come
 * first, so "shch" is read before "sh" and "ch".
 */
public class TranslitRules extends RuleFactory {

    /**
     * Both strings of the letter pair have 25 letters and pair up by position, so к appears a
     * second time matched with q, and в with w. In the last table ё and э both become e, and ъ and
     * ь become empty strings, so those letters vanish from the Latin spelling.
     */
    public static RuleSource rules = buildRules(
            new String[][][]{
                    {{"щ"}, {"shch", "sch"}},
                    {{"ж"}, {"zh"}},
                    {{"ч"}, {"ch"}},
                    {{"ш"}, {"sh"}},
                    {{"х"}, {"kh"}},
                    {{"ц"}, {"ts"}},
                    {{"ю"}, {"yu", "ju"}},
                    {{"я"}, {"ya", "ja"}},
                    {{"ф"}, {"ph"}},
                    {{"кс"}, {"x"}},
            },
            new String[][]{
                    {"абвгдезийклмнопрстуфхцыкв", "abvgdezijklmnoprstufhcyqw"},
            },
            new String[][]{
                    {"а", "a"}, {"б", "b"}, {"в", "v"}, {"г", "g"}, {"д", "d"}, {"е", "e"}, {"ё", "e"},
                    {"ж", "zh"}, {"з", "z"}, {"и", "i"}, {"й", "y"}, {"к", "k"}, {"л", "l"}, {"м", "m"},
                    {"н", "n"}, {"о", "o"}, {"п", "p"}, {"р", "r"}, {"с", "s"}, {"т", "t"}, {"у", "u"},
                    {"ф", "f"}, {"х", "h"}, {"ц", "c"}, {"ч", "ch"}, {"ш", "sh"}, {"щ", "sch"}, {"ъ", ""},
                    {"ы", "y"}, {"ь", ""}, {"э", "e"}, {"ю", "yu"}, {"я", "ya"},
            });
}
