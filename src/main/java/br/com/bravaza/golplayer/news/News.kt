/*
 * Holds a titled text item and a fixed sample list of four of them. News is Serializable, so a
 * whole item can be put into an Intent extra and read back by another activity. The mock function
 * builds a new mutable list on every call and hands it out typed as a read-only List.
 */
package br.com.bravaza.golplayer.news

import java.io.Serializable

/**
 * The name is the title that each list row shows, and the description holds the longer body text;
 * both are non-null and cannot change after construction.
 */
class News(val name: String, val description: String) : Serializable {

    companion object {
        /**
         * Each call allocates new News objects. News does not override equals, so items from two
         * calls have the same content but compare unequal.
         */
        fun mock(): List<News> {
            val news: MutableList<News> = mutableListOf()

            // Long descriptions are split into literals joined with + into one string that
            // contains no line breaks. This first entry lands at position 0, and the list order
            // here is the order the rows appear in.
            news.add(News(
                "A Dona do Pedaço",

                "Marlene aconselha Maria a continuar em São Paulo. Chico e Eusébio fazem uma " +
                        "ligação clandestina de água na casa de Dorotéia. Eusébio ajuda Marlene a vender seus " +
                        "bolos. Nilda conta para Amadeu sobre o resultado do confronto entre as famílias. " +
                        "Ademir vai à Polícia para saber de Zenaide. Beatriz e Otávio levam Virgínia à casa de " +
                        "Agno. Chico arruma uma solução para Maria continuar vendendo seus bolos na rua. " +
                        "Amadeu deixa o hospital. Evelina avisa a Ademir que sabe o que fazer para afastar " +
                        "Amadeu da filha. Amadeu faz fisioterapia com Gilda. Os bolos de Maria fazem sucesso. " +
                        "Amadeu dá pequenos passos no andador. A Madre decide criar Fabiana, por não " +
                        "conseguir encontrar a família da menina. Evelina e Nilda fazem um acordo. Amadeu " +
                        "consegue se levantar da cama, mas sofre uma queda quando Nilda diz que Maria está " +
                        "morta. Evelina mente para Maria e diz que Amadeu morreu e a filha entra em trabalho " +
                        "de parto"
            ))

            // Second entry, position 1.
            news.add(News(
                "Verão 90",
                "Janaína acusa Jerônimo de ter aproveitado do seu amor de mãe para lhe aplicar " +
                        "um golpe. Tânia faz Gisela acreditar que tem um caso com Patrick. Jofre revela a " +
                        "Lidiane que João é o Manoel de Trás dos Montes, e pede segredo. Janaína procura " +
                        "Herculano e vê Gisela na casa do cineasta. Dandara pergunta a Patrick se ele não " +
                        "desconfia que Mercedes armou para ele e Gisela se desentenderem. Lidiane conta a " +
                        "Mercedes que João é o responsável pelo programa de Manu. Jerônimo sugere a " +
                        "Vanessa que ela ajude a separar Quinzinho de Dandara e conquiste o Mercedes."
            ))

            // Third entry, position 2; the longest description of the four.
            news.add(News(
                "Órfãos da Terra",
                "Dalila afirma que irá separar Laila de Jamil. Miguel avisa a Rania que Almeidinha " +
                        "prendeu Zuleika, e os dois invadem o apartamento do casal. Rania ouve Miguel ao telefone " +
                        "com Camila e desconfia. Bruno hesita em beijar Marie. Jean confidencia a Padre Zoran seu " +
                        "interesse por Teresa. Mamede e Muna se preocupam com a ameaça de Latifa. Ester aconselha " +
                        "Abner a se casar com Sara enquanto a moça está desmemoriada. Camila se preocupa com a " +
                        "empolgação de Miguel com o jogo. Rania finge dormir quando Miguel volta para casa. Bruno, " +
                        "Cibele e Marie acompanham Martin até o centro de refugiados para a sua primeira sessão de " +
                        "terapia com Helena. Padre Zoran se impressiona com a quantia doada por Dalila/Basma. Paul " +
                        "avisa a Dalila que conseguiu a autorização para Missade trabalhar. Laila combina com Jamil de " +
                        "homenagear a empresária síria no centro de refugiados. Raduan entrega flores para " +
                        "Dalila/Basma, que finge emoção na frente de todos."
            ))

            // Fourth and last entry, position 3.
            news.add(News(
                "Minha Vida",
                "Ates pergunta para Bahar o que ela está escondendo dele. Efsun chega bêbada ao " +
                        "jantar e causa um vexame. Sultan fica sabendo que um ônibus pegou fogo na estrada e " +
                        "fica preocupada com Nuran, depois descobre que ela foi uma das vítimas do acidente."
            ))

            // The declared return type is List<News>, so callers get read-only access to the
            // mutable list, with indices 0 to 3.
            return news
        }
    }
}
