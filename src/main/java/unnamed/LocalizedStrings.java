/*
 * Maps a language tag to a bundle of fourteen user-facing strings, several of them format patterns
 * with %s slots and a fixed pound sign. forLanguage reduces the tag, or the device default when
 * none is given, to its bare language subtag and looks that up in LOCALES. LOCALES is a static
 * table built once at class load from Pair entries. Any tag not found falls through to the English
 * DEFAULT bundle. Both tables are static finals set during class initialization, which completes
 * before a static call such as forLanguage runs from another class.
 */
package unnamed;

import java.util.Locale;
import java.util.Map;

/**
 * Declared abstract while holding only static members, so it cannot be instantiated directly and
 * serves only as a holder for the lookup method and its two tables.
 */
public abstract class LocalizedStrings {
    // Falls back to the device locale when no language is given, and to English when the language is unknown.
    public static LocaleStrings forLanguage(String language) {
        // Only a null argument consults the device default; an explicit tag skips straight to
        // parsing, even one naming a language with no entry.
        if (language == null)
            try {
                // toLanguageTag gives a BCP 47 form such as en-GB, the same format
                // Locale.forLanguageTag parses below, so the default locale takes the same path as
                // a tag supplied by the caller.
                language = Locale.getDefault().toLanguageTag();
            } catch (Throwable ignored) {
                // A failure while reading the default locale leaves language null, which skips the
                // parse step and sends a null key to the table lookup.
                language = null;
            }

        // Only the primary language subtag is used as the key, so regional variants share one
        // bundle: pt-BR and pt-PT both reduce to pt and get the Portuguese strings.
        String languageCode = null;
        if (language != null)
            try {
                // getLanguage returns the language part in lowercase, matching the lowercase
                // two-letter keys of LOCALES; for example, FR-ca yields fr. A parse failure is
                // swallowed and leaves languageCode null, so it is treated like an unknown
                // language.
                languageCode = Locale.forLanguageTag(language).getLanguage();
            } catch (Throwable ignored) {}
        // LOCALES is a raw Map, so get returns Object and needs this cast; every value placed in
        // it below is a LocaleStrings.
        LocaleStrings strings = (LocaleStrings) LOCALES.get(languageCode);
        // A hit returns the stored instance itself, so callers asking for the same language share
        // one LocaleStrings object.
        if (strings != null) return strings;
        // A miss returns the shared DEFAULT instance. Every English tag is a miss, since there is
        // no en key: en-GB reduces to en, finds nothing and ends here.
        return DEFAULT;
    }

    /**
     * English bundle, which forLanguage reaches only through the miss branch because it has no key
     * in LOCALES. The constructor's parameter order fixes which slot each string fills, so every
     * translation must list its strings in this same order. A new string has to be added at the
     * same position in every entry.
     */
    public static final LocaleStrings DEFAULT = new LocaleStrings(
            "Extra stops",
            "£%s trip",
            "£%s per hour",
            "£%s per mile",
            "Long pickup",
            "Bad Trip Split",
            "Trip too long",
            "Distance",
            "%s rating",
            "good",
            "consider",
            "below target",
            "£%s an hour, %s",
            "Can't read this one");
    /**
     * Keyed by lowercase two-letter language codes as getLanguage returns them. Adding a language
     * means adding one Pair that pairs its code with a LocaleStrings in DEFAULT's argument order.
     * Patterns must keep their %s slots: the thirteenth string takes two arguments, and every
     * entry here keeps both, as in "£%s pro Stunde, %s". How a duplicate key is treated depends on
     * CollectionUtils.mapOf.
     */
    public static final Map LOCALES = CollectionUtils.mapOf(new Pair[]{
            new Pair("fr", new LocaleStrings(
                    "Arrêts supplémentaires",
                    "Course à £%s",
                    "£%s de l'heure",
                    "£%s le mile",
                    "Prise en charge longue",
                    "Mauvaise répartition du trajet",
                    "Trajet trop long",
                    "Distance",
                    "Note de %s",
                    "bon",
                    "à considérer",
                    "en dessous de l'objectif",
                    "£%s de l'heure, %s",
                    "Impossible de lire celle-ci")),
            new Pair("es", new LocaleStrings(
                    "Paradas adicionales",
                    "Viaje de £%s",
                    "£%s por hora",
                    "£%s por milla",
                    "Recogida larga",
                    "Mala división del viaje",
                    "Viaje demasiado largo",
                    "Distancia",
                    "Valoración de %s",
                    "bueno",
                    "a considerar",
                    "por debajo del objetivo",
                    "£%s por hora, %s",
                    "No se puede leer este")),
            new Pair("pt", new LocaleStrings(
                    "Paragens extra",
                    "Viagem de £%s",
                    "£%s por hora",
                    "£%s por milha",
                    "Recolha longa",
                    "Má divisão da viagem",
                    "Viagem demasiado longa",
                    "Distância",
                    "Avaliação de %s",
                    "bom",
                    "a considerar",
                    "abaixo do objetivo",
                    "£%s por hora, %s",
                    "Não é possível ler este")),
            new Pair("it",
                    new LocaleStrings(
                            "Fermate extra",
                            "Corsa da £%s",
                            "£%s all'ora",
                            "£%s al miglio",
                            "Ritiro lungo",
                            "Cattiva suddivisione della corsa",
                            "Corsa troppo lunga",
                            "Distanza",
                            "Valutazione %s",
                            "buono",
                            "da considerare",
                            "sotto l'obiettivo",
                            "£%s all'ora, %s",
                            "Impossibile leggere questo")),
            new Pair("de", new LocaleStrings(
                    "Zusätzliche Stopps",
                    "Fahrt für £%s",
                    "£%s pro Stunde",
                    "£%s pro Meile",
                    "Lange Abholung",
                    "Schlechte Fahrtaufteilung",
                    "Fahrt zu lang",
                    "Entfernung",
                    "Bewertung %s",
                    "gut",
                    "zu überlegen",
                    "unter dem Ziel",
                    "£%s pro Stunde, %s",
                    "Kann das nicht lesen")),
            new Pair("pl", new LocaleStrings(
                    "Dodatkowe przystanki",
                    "Kurs za £%s",
                    "£%s za godzinę",
                    "£%s za milę",
                    "Długi dojazd",
                    "Zły podział trasy",
                    "Za długi kurs",
                    "Dystans",
                    "Ocena %s",
                    "dobrze",
                    "do rozważenia",
                    "poniżej celu",
                    "£%s za godzinę, %s",
                    "Nie można tego odczytać")),
            new Pair("ro", new LocaleStrings(
                    "Opriri suplimentare",
                    "Cursă de £%s",
                    "£%s pe oră",
                    "£%s pe milă",
                    "Preluare lungă",
                    "Împărțire proastă a cursei",
                    "Cursă prea lungă",
                    "Distanță",
                    "Evaluare %s",
                    "bun",
                    "de luat în considerare",
                    "sub țintă",
                    "£%s pe oră, %s",
                    "Nu se poate citi aceasta")),
            new Pair("ru", new LocaleStrings(
                    "Дополнительные остановки",
                    "Поездка за £%s",
                    "£%s в час",
                    "£%s за милю",
                    "Долгая подача",
                    "Плохое распределение поездки",
                    "Слишком долгая поездка",
                    "Расстояние",
                    "Рейтинг %s",
                    "хорошо",
                    "подумать",
                    "ниже цели",
                    "£%s в час, %s",
                    "Не удаётся прочитать это")),
            new Pair("uk", new LocaleStrings(
                    "Додаткові зупинки",
                    "Поїздка за £%s",
                    "£%s на годину",
                    "£%s за милю",
                    "Довге очікування",
                    "Погане розподілення поїздки",
                    "Занадто довга поїздка",
                    "Відстань",
                    "Рейтинг %s",
                    "добре",
                    "подумати",
                    "нижче цілі",
                    "£%s на годину, %s",
                    "Не вдається прочитати це")),
            new Pair("tr", new LocaleStrings(
                    "Ekstra duraklar",
                    "£%s'lik yolculuk",
                    "Saatte £%s",
                    "Mil başına £%s",
                    "Uzun alış",
                    "Kötü yolculuk bölünmesi",
                    "Yolculuk çok uzun",
                    "Mesafe",
                    "%s puan",
                    "iyi",
                    "değerlendirilebilir",
                    "hedefin altında",
                    "Saatte £%s, %s",
                    "Bu okunamıyor")),
            new Pair("ar", new LocaleStrings(
                    "توقفات إضافية",
                    "رحلة بـ £%s",
                    "£%s في الساعة",
                    "£%s للميل",
                    "استلام طويل",
                    "تقسيم رحلة سيء",
                    "الرحلة طويلة جدًا",
                    "المسافة",
                    "تقييم %s",
                    "جيد",
                    "يستحق النظر",
                    "أقل من الهدف",
                    "£%s في الساعة، %s",
                    "لا يمكن قراءة هذه")),
            new Pair("ur", new LocaleStrings(
                    "اضافی اسٹاپس",
                    "£%s کی سواری",
                    "£%s فی گھنٹہ",
                    "£%s فی میل",
                    "لمبی پک اپ",
                    "خراب ٹرپ تقسیم",
                    "سفر بہت لمبا",
                    "فاصلہ",
                    "%s ریٹنگ",
                    "اچھا",
                    "غور کریں",
                    "ہدف سے کم",
                    "£%s فی گھنٹہ، %s",
                    "یہ پڑھا نہیں جا سکتا")),
            new Pair("hi", new LocaleStrings(
                    "अतिरिक्त स्टॉप",
                    "£%s की सवारी",
                    "£%s प्रति घंटा",
                    "£%s प्रति मील",
                    "लंबा पिकअप",
                    "खराब ट्रिप विभाजन",
                    "यात्रा बहुत लंबी",
                    "दूरी",
                    "%s रेटिंग",
                    "अच्छा",
                    "विचार करें",
                    "लक्ष्य से कम",
                    "£%s प्रति घंटा, %s",
                    "यह पढ़ा नहीं जा सकता")),
            new Pair("pa", new LocaleStrings(
                    "ਵਾਧੂ ਸਟਾਪ",
                    "£%s ਦੀ ਸਵਾਰੀ",
                    "£%s ਪ੍ਰਤੀ ਘੰਟਾ",
                    "£%s ਪ੍ਰਤੀ ਮੀਲ",
                    "ਲੰਬਾ ਪਿਕਅੱਪ",
                    "ਮਾੜੀ ਟਰਿੱਪ ਵੰਡ",
                    "ਸਫ਼ਰ ਬਹੁਤ ਲੰਬਾ",
                    "ਦੂਰੀ",
                    "%s ਰੇਟਿੰਗ",
                    "ਚੰਗਾ",
                    "ਵਿਚਾਰ ਕਰੋ",
                    "ਟੀਚੇ ਤੋਂ ਘੱਟ",
                    "£%s ਪ੍ਰਤੀ ਘੰਟਾ, %s",
                    "ਇਹ ਪੜ੍ਹਿਆ ਨਹੀਂ ਜਾ ਸਕਦਾ")),
            new Pair("bn", new LocaleStrings(
                    "অতিরিক্ত স্টপ",
                    "£%s এর যাত্রা",
                    "প্রতি ঘণ্টায় £%s",
                    "প্রতি মাইল £%s",
                    "দীর্ঘ পিকআপ",
                    "খারাপ ট্রিপ বিভাজন",
                    "যাত্রা অনেক লম্বা",
                    "দূরত্ব",
                    "%s রেটিং",
                    "ভালো",
                    "বিবেচনা করুন",
                    "লক্ষ্যের নিচে",
                    "প্রতি ঘণ্টায় £%s, %s",
                    "এটি পড়া যাচ্ছে না")),
            new Pair("so", new LocaleStrings(
                    "Joogsiyo dheeraad ah",
                    "Safar £%s ah",
                    "£%s saacadkii",
                    "£%s mayl kasta",
                    "Qaadasho dheer",
                    "Qaybin xun oo safarka ah",
                    "Safar aad u dheer",
                    "Masaafo",
                    "Qiimeyn %s",
                    "wanaagsan",
                    "tixgeli",
                    "hoosta bartilmaameedka",
                    "£%s saacadkii, %s",
                    "Lama akhriyi karo kan"))
    });
}
